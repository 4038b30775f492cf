package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.tools.IntentUtil;
import com.dj.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReservationRecordTest {
    private ActivityController<ReservationRecordManagerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void recordsOfThePatientAndCancelFreesTheSlot() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5200);
        JSONObject patient = new JSONObject();
        patient.put("name", "赵小红");
        int patientId = server.patients().add(5200, patient).getIntValue("id");
        int id = server.reservations().book(5200, patientId, 100612, null).getIntValue("id");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startAppointments(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(ReservationRecordManagerActivity.class, intent).setup();
        ReservationRecordManagerActivity records = controller.get();
        RecyclerView list = records.findViewById(R.id.record_listview);
        waitUntil(() -> list.getChildCount() == 1 && shownTexts(list.getChildAt(0)).contains("待支付"));
        assertEquals("共1条预约记录", ((android.widget.TextView) records.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("赵明 副主任医师", shownTexts(list.getChildAt(0)).get(0));

        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> shownTexts(list.getChildAt(0)).contains("已取消"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.reservations().get(id).getString("status"));
        // 赵明's 09:00 had one number: free again, it can be booked once more (then cancelled)
        server.reservations().cancel(server.reservations().book(5200, patientId, 100612, null).getIntValue("id"));
    }
}
