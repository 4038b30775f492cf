package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.server.ExamApi;
import com.dj.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChooseExamDateTest {
    private ActivityController<ChooseExamDateActivity> controller;
    private ActivityController<ExamAppointmentReportActivity> report;

    @After
    public void tearDown() {
        if (report != null) {
            report.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void submittingBooksTheScopeAndOpensTheReport() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5401);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        ChooseExamDateActivity screen = open(info("EX1001", null, null), false);
        RecyclerView scopes = screen.findViewById(R.id.scope_listview);
        assertEquals(LocalDate.now().plusDays(1).getYear() + "年" + LocalDate.now().plusDays(1).getMonthValue() + "月",
                ((TextView) screen.findViewById(R.id.tv_month)).getText().toString());

        clickText(scopes, "09:00-10:00");
        assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());
        screen.findViewById(R.id.btn_sure).performClick();

        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{tomorrow, "09:00-10:00"}, ExamApi.of(server).appointment("H001/EX1001"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        report = Robolectric.buildActivity(ExamAppointmentReportActivity.class, next).setup();
        assertTrue(shownTexts(report.get().getWindow().getDecorView()).contains("检查项目：腹部彩超"));

        // changing it: the booked scope is shown chosen, another one replaces it
        controller.pause().stop().destroy();
        screen = open(info("EX1001", tomorrow, "09:00-10:00"), true);
        ChooseExamDateActivity edit = screen;
        waitUntil(() -> edit.findViewById(R.id.btn_sure).isEnabled());
        clickText(edit.findViewById(R.id.scope_listview), "14:00-15:00");
        edit.findViewById(R.id.btn_sure).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{tomorrow, "14:00-15:00"}, ExamApi.of(server).appointment("H001/EX1001"));
        ExamApi.of(server).cancel("H001/EX1001");
    }

    @Test
    public void fullScopeCannotBeChosen() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5402);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        ExamApi.of(server).book("H001/EX1002", tomorrow, "10:00-11:00", false);
        try {
            ChooseExamDateActivity screen = open(info("EX1003", null, null), false);
            RecyclerView scopes = screen.findViewById(R.id.scope_listview);
            List<String> texts = shownTexts(scopes);
            assertEquals("已约满", texts.get(texts.indexOf("10:00-11:00") + 1));

            clickText(scopes, "10:00-11:00");
            assertFalse(screen.findViewById(R.id.btn_sure).isEnabled());
            clickText(scopes, "08:00-09:00");
            assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());
        } finally {
            ExamApi.of(server).cancel("H001/EX1002");
        }
    }

    private ChooseExamDateActivity open(ExamAppointsInfo info, boolean isEdit) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startChooseExamDate(home, info, isEdit);
        controller = Robolectric.buildActivity(ChooseExamDateActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ChooseExamDateActivity screen = controller.get();
        RecyclerView scopes = screen.findViewById(R.id.scope_listview);
        waitUntil(() -> scopes.getChildCount() == 5);
        return screen;
    }

    private static ExamAppointsInfo info(String requestId, String date, String scope) {
        ExamAppointsInfo info = new ExamAppointsInfo();
        info.requestId = requestId;
        info.hospitalCode = "H001";
        info.examName = "腹部彩超";
        info.scheduleDate = date;
        info.scheduleScope = scope;
        return info;
    }
}
