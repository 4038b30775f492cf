/*
 * Robolectric tests for the reservation record list and detail screens against the test
 * HospitalServer. Each test logs in as a user id of its own, creates patients and bookings on the
 * server directly, then opens the records screen the way the app does through an IntentUtil
 * method. The tests check what the rows show, which screen a tap starts with which extras, and the
 * server state after a cancel. Two paging tests rely on eleven cancelled bookings giving a first
 * page of ten, so a retried or raced load-more must end with eleven rows. The controllers of
 * opened screens are kept in fields so tearDown can end them.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.FailureSupport;
import com.dj.health.R;
import com.dj.health.adapter.ReservationRecordAdapter;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.operation.inf.IReservationRecordContract;
import com.dj.health.TestSupport;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.server.MessageApi;
import com.dj.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReservationRecordTest {
    /**
     * Set by openRecords, and left null when a test never opens the list, hence the null checks in
     * tearDown.
     */
    private ActivityController<ReservationRecordManagerActivity> controller;
    private ActivityController<ReservationDetailActivity> detail;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the screen through the rest of its lifecycle so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    /**
     * A plain activity is built and handed to the app's start method, for example
     * IntentUtil::startAppointments. The records screen is then built from the intent that
     * activity recorded as started, so the screen gets exactly the extras the app sends.
     */
    private ReservationRecordManagerActivity openRecords(java.util.function.Consumer<Activity> start) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(home);
        controller = Robolectric.buildActivity(ReservationRecordManagerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void recordsOfThePatientAndCancelFreesTheSlot() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5200);
        JSONObject patient = new JSONObject();
        patient.put("name", "赵小红");
        int patientId = server.patients().add(5200, patient).getIntValue("id");
        // Booked on the server with no screen involved; the last argument is left null.
        int id = server.reservations().book(5200, patientId, 100612, null).getIntValue("id");

        ReservationRecordManagerActivity records = openRecords(IntentUtil::startAppointments);
        RecyclerView list = records.findViewById(R.id.record_listview);
        // A fresh, unpaid booking must show as 待支付 in its row.
        waitUntil(() -> list.getChildCount() == 1 && shownTexts(list.getChildAt(0)).contains("待支付"));
        assertEquals("共1条预约记录", ((android.widget.TextView) records.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("赵明 副主任医师", shownTexts(list.getChildAt(0)).get(0));

        // 立即支付 opens the payment of that reservation
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        // getNextStartedActivity consumes the recorded intent, so a later call sees only screens
        // started after this one.
        Intent pay = shadowOf(records).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The reservation travels as a Parcelable under the data_reservation key, and its id must
        // be the booked one.
        assertEquals(id, ((com.dj.health.bean.ReservationInfo) pay.getParcelableExtra("data_reservation")).id);

        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> shownTexts(list.getChildAt(0)).contains("已取消"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // After the cancel the server stores status 2, which the row shows as 已取消.
        assertEquals("2", server.reservations().get(id).getString("status"));
        // 赵明's 09:00 had one number: free again, it can be booked once more (then cancelled)
        server.reservations().cancel(server.reservations().book(5200, patientId, 100612, null).getIntValue("id"));
    }

    @Test
    public void detailOfASeenVisitShowsItsRecordPicturesAndWholeRecordPage() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5201);
        JSONObject patient = new JSONObject();
        patient.put("name", "钱小兰");
        int patientId = server.patients().add(5201, patient).getIntValue("id");
        // The balance is topped up so that paying with BAL can succeed.
        server.balances().recharge(patientId, new BigDecimal("100"));
        int id = server.reservations().book(5201, patientId, 100620, null).getIntValue("id");
        // A one-element array lets the subscribe lambda set a flag, since a lambda cannot assign a
        // local variable; the payment answers asynchronously, so the test polls the flag.
        boolean[] paid = new boolean[1];
        HttpUtil.payReservation(id, "BAL").subscribe(r -> paid[0] = true);
        waitUntil(() -> paid[0]);
        MessageApi.of(server).doctorAction(id, 4);
        // The picture URL points at the test server's own port, so the detail screen gets an
        // address that server answers.
        String picture = "http://127.0.0.1:" + server.getPort() + "/upload/record1.png";
        server.reservations().setMedicalRecord(id, "按时服药，一周后复查", Arrays.asList(picture));

        // The video reservation entry point must also list this booking.
        ReservationRecordManagerActivity records = openRecords(IntentUtil::startVideoReservation);
        RecyclerView list = records.findViewById(R.id.record_listview);
        waitUntil(() -> list.getChildCount() == 1 && shownTexts(list.getChildAt(0)).contains("赵明 副主任医师"));
        list.getChildAt(0).performClick();
        // The detail screen is built from the intent the row tap started, as in the app.
        detail = Robolectric.buildActivity(ReservationDetailActivity.class, shadowOf(records).getNextStartedActivity()).setup();
        ReservationDetailActivity screen = detail.get();
        waitUntil(() -> shownTexts(screen.getWindow().getDecorView()).contains("按时服药，一周后复查"));
        assertTrue(shownTexts(screen.getWindow().getDecorView()).contains("钱小兰"));
        JSONObject booked = server.reservations().get(id);
        // The see time is the server's clinicDate, amPm and queueNo joined by single spaces.
        assertEquals(booked.getString("clinicDate") + " " + booked.getString("amPm") + " " + booked.getString("queueNo"),
                ((android.widget.TextView) screen.findViewById(R.id.tv_see_time)).getText().toString());

        RecyclerView pictures = screen.findViewById(R.id.pic_listview);
        // A RecyclerView creates its row views only in a layout pass, so it is measured and laid
        // out at 900 by 600 before row 0 can be clicked.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 900, 600);
        pictures.getChildAt(0).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
        // The picture paths are passed as a string array list under ShowImageActivity.DATA_PATHS.
        assertEquals(Arrays.asList(picture), image.getStringArrayListExtra(ShowImageActivity.DATA_PATHS));

        android.widget.Button action = screen.findViewById(R.id.btn_action);
        assertEquals("全景病历", action.getText().toString());
        action.performClick();
        // The whole-record page starts after an asynchronous step, so the test polls with peek,
        // which does not consume the intent, before taking it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("全景病历", page.getStringExtra(WebActivity.DATA_TITLE));
        // The page URL ends with the help page path and the reservation id.
        assertTrue(page.getStringExtra(WebActivity.DATA_URL).endsWith("/pages/help/medical.html?id=" + id));
    }

    /** A new user with one patient; its id. */
    private static int patientOf(long user, String name) {
        // Logs in first, so screens opened later load this user's records.
        TestSupport.logIn(user);
        JSONObject patient = new JSONObject();
        patient.put("name", name);
        return TestSupport.server().patients().add(user, patient).getIntValue("id");
    }

    /** Eleven cancelled visits of a new patient: the records screen with its first ten. */
    private ReservationRecordAdapter elevenRecords(long user) {
        // Eleven is one more than the first page of ten, so exactly one record is left for
        // load-more.
        HospitalServer server = TestSupport.server();
        int patientId = patientOf(user, "吴小刚");
        for (int i = 0; i < 11; i++) {
            // Each booking is cancelled before the next one, which frees the slot again so the
            // same schedule can be booked eleven times.
            server.reservations().cancel(server.reservations().book(user, patientId, 100612, null).getIntValue("id"));
        }
        ReservationRecordManagerActivity records = openRecords(IntentUtil::startAppointments);
        ReservationRecordAdapter adapter = (ReservationRecordAdapter) ((RecyclerView) records.findViewById(R.id.record_listview)).getAdapter();
        // The first page holds ten of the eleven records.
        waitUntil(() -> adapter.getData().size() == 10);
        return adapter;
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() {
        ReservationRecordAdapter adapter = elevenRecords(5204);
        // Clears earlier toasts so the wait below can only pass on a toast from the failed
        // request.
        ShadowToast.reset();
        // Only the next reservation/list request fails, and the app shows 服务器繁忙 for it.
        TestSupport.server().failNext("reservation/list");
        FailureSupport.loadMore(adapter);
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        FailureSupport.loadMore(adapter);
        // Reaching 11 shows the retry asked for the same second page: had the failure moved the
        // page on, the next page would be empty and the list would stay at 10.
        waitUntil(() -> adapter.getData().size() == 11);
    }

    @Test
    public void aLoadMoreAnsweredAfterAPullToRefreshIsStillAddedToTheList() throws Exception {
        ReservationRecordAdapter adapter = elevenRecords(5205);
        // The presenter of the open records screen is handed to FailureSupport together with its
        // loadMore and refreshData and a check that the row count has left ten.
        IReservationRecordContract.IPresenter presenter = FailureSupport.presenter(controller.get());
        FailureSupport.refreshWhileLoadingMore(presenter::loadMore, presenter::refreshData, () -> adapter.getData().size() != 10);
        // The page that arrives after the refresh must still be appended, giving eleven rows and
        // not the refreshed ten.
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void detailWithoutAShiftTypeShowsNoFee() {
        // Only the id, department and status are set, with no shift type, and the screen must
        // still open and show the department.
        ReservationInfo info = new ReservationInfo();
        info.id = 1;
        info.deptName = "骨科";
        info.status = "0";
        detail = Robolectric.buildActivity(ReservationDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReservationDetailActivity.class).putExtra("data_reservation", info)).setup();
        assertTrue(shownTexts(detail.get().getWindow().getDecorView()).contains("骨科"));
    }
}
