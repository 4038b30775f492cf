/*
 * Robolectric tests of booking. DoctorDetailActivity loads a doctor's shifts; the time and confirm
 * dialogs make an outpatient reservation that leads to ConfirmPayActivity, and an image-text
 * consult is booked through ConfirmReservationActivity. setUp logs in a fresh user drawn from a
 * static counter, and addPatient gives that user one patient with a balance. The tests read the
 * server's stored shifts and reservations to check free slots and statuses, and the two booking
 * tests cancel what they booked in finally blocks. tearDown dismisses shown dialogs and destroys
 * every activity started through start.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.views.dialog.MzyyConfirmReservationDialog;
import com.dj.health.views.dialog.MzyyTimeDialog;
import com.dj.server.HospitalServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Static, so it keeps counting across the tests in the class and gives each test a new user id
     * starting at 5100.
     */
    private static long nextUser = 5100;
    /**
     * Every activity started through start, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private HospitalServer server;
    private long user;
    /**
     * Set only by addPatient; tests that skip it leave the user with no patient.
     */
    private int patientId;

    @Before
    public void setUp() {
        server = TestSupport.server();
        user = nextUser++;
        TestSupport.logIn(user);
    }

    private void addPatient() {
        JSONObject patient = new JSONObject();
        patient.put("name", "王小明");
        patient.put("idNo", "110101199001011234");
        // Adds the patient on the server directly and keeps the id from the JSON that comes back.
        patientId = server.patients().add(user, patient).getIntValue("id");
        // A balance of 80, so paying the 20.00 fee leaves the 60.00 that the payment test asserts.
        server.balances().recharge(patientId, new BigDecimal("80"));
    }

    @After
    public void tearDown() {
        // Dismisses every dialog shown during the test before destroying the activities that own
        // them.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup runs the activity through create, start and resume; the controller is recorded for
     * teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** 张伟's clinic in three days: the detail screen's first shift row. */
    private DoctorDetailActivity doctorDetail() {
        return doctorDetail(1003, "GK");
    }

    private DoctorDetailActivity doctorDetail(int id, String deptCode) {
        DoctorInfo doctor = new DoctorInfo();
        doctor.id = id;
        doctor.code = "D" + id;
        doctor.deptCode = deptCode;
        DoctorDetailActivity detail = start(DoctorDetailActivity.class, new Intent().putExtra(DoctorDetailActivity.DATA_DOCTOR, doctor));
        // The detail counts as loaded once its container holds two rows; row 0 is the outpatient
        // shift, and the last test uses row 1 for the consult.
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.layout_container)).getChildCount() == 2);
        return detail;
    }

    /** Picks 08:30 of the clinic and confirms with the default patient: the pay screen's intent. */
    private Intent book(DoctorDetailActivity detail) {
        clickText(((LinearLayout) detail.findViewById(R.id.layout_container)).getChildAt(0), "预约");
        Dialog times = shown(MzyyTimeDialog.class);
        clickText(times.getWindow().getDecorView(), "08:30");
        times.findViewById(R.id.btn_ok).performClick();
        Dialog confirm = shown(MzyyConfirmReservationDialog.class);
        // The confirm dialog fetches the default patient, and waiting for the name makes sure it
        // is selected before confirming.
        waitUntil(() -> shownTexts(confirm.getWindow().getDecorView()).contains("王小明"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The reservation request completes asynchronously, so the test waits until the pay
        // screen's start is recorded.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Returns the last showing dialog of the given type, or null if there is none, so a dialog
     * opened later wins over an older one.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /**
     * Scans every shift and time slot stored for doctor 1003, the one doctorDetail() opens, and
     * returns the free count of the slot with this id; an unknown id fails the test.
     */
    private int free(int timeId) {
        for (JSONObject shift : server.getStore().shiftsOf(1003)) {
            for (Object t : shift.getJSONArray("times")) {
                if (((JSONObject) t).getIntValue("id") == timeId) {
                    return ((JSONObject) t).getIntValue("free");
                }
            }
        }
        throw new AssertionError();
    }

    @Test
    public void bookATimeAndPayByBalance() {
        addPatient();
        // The free count before booking: booking takes one slot, and cancelling gives it back.
        int before = free(100311);
        Intent pay = book(doctorDetail());
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(before - 1, free(100311));
        ReservationInfo made = pay.getParcelableExtra("data_reservation");
        try {
            ConfirmPayActivity confirmPay = start(ConfirmPayActivity.class, pay);
            waitUntil(() -> shownTexts(confirmPay.getWindow().getDecorView()).contains("王小明"));
            assertTrue(shownTexts(confirmPay.getWindow().getDecorView()).contains("普通门诊 ￥20.00元"));
            // WeChat: the billing stand-in answers unpaid
            confirmPay.findViewById(R.id.btn_pay_wx).performClick();
            confirmPay.findViewById(R.id.btn_pay).performClick();
            waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", server.reservations().get(made.id).getString("status"));
            // Switching to balance pays: the status becomes "1" and 20.00 comes off the 80,
            // leaving 60.00.
            confirmPay.getBtnPayMoney().performClick();
            confirmPay.findViewById(R.id.btn_pay).performClick();
            waitUntil(() -> confirmPay.isFinishing());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertEquals("1", server.reservations().get(made.id).getString("status"));
            assertEquals(new BigDecimal("60.00"), server.balances().balance(patientId));
            assertEquals(ReservationDetailActivity.class.getName(),
                    shadowOf(confirmPay).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Cancels even when an assertion has failed, so the slot count is restored; the check
            // after the try confirms it.
            server.reservations().cancel(made.id);
        }
        assertEquals(before, free(100311));
    }

    @Test
    public void confirmingWithoutAPatientIsRefusedBeforeAnyRequest() {
        // No addPatient here, so the user has no patient to confirm with.
        DoctorDetailActivity detail = doctorDetail();
        int before = free(100311);
        clickText(((LinearLayout) detail.findViewById(R.id.layout_container)).getChildAt(0), "预约");
        Dialog times = shown(MzyyTimeDialog.class);
        clickText(times.getWindow().getDecorView(), "08:30");
        times.findViewById(R.id.btn_ok).performClick();
        Dialog confirm = shown(MzyyConfirmReservationDialog.class);
        confirm.findViewById(R.id.btnConfirm).performClick();
        // Refused in the app itself: no pay screen starts and the free count is unchanged.
        assertEquals("请先选择就诊人!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(before, free(100311));
    }

    @Test
    public void choosingADayInTheTimeDialogListsThatDaysFreeTimes() {
        DoctorDetailActivity detail = doctorDetail();
        clickText(((LinearLayout) detail.findViewById(R.id.layout_container)).getChildAt(0), "预约");
        Dialog times = shown(MzyyTimeDialog.class);
        waitUntil(() -> shownTexts(times.getWindow().getDecorView()).contains("08:30"));
        // Three days from today is the day of the shift shown in the detail's first row.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        View calendar = times.findViewById(R.id.calendar_view);
        // the next day has no morning clinic, then back to the shift's day
        String next = String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH) + 1);
        // Clicks the next day only when it is in the same month; on the 31st of a 31-day month
        // there is no "32" label, so this step is skipped.
        if (day.get(java.util.Calendar.DAY_OF_MONTH) < day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
            clickText(calendar, next);
            waitUntil(() -> times.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        }
        // Back on the shift's day, the empty view hides and the listed times include 09:30.
        clickText(calendar, String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)));
        waitUntil(() -> times.findViewById(R.id.layout_empty).getVisibility() == View.GONE
                && shownTexts(times.findViewById(R.id.layout_time)).contains("09:30"));
    }

    @Test
    public void bookAnImageTextConsultOnTheConfirmScreen() {
        addPatient();
        DoctorDetailActivity detail = doctorDetail(1002, "HXNK");
        // Row 1 of doctor 1002's shifts is the image-text consult; booking it opens
        // ConfirmReservationActivity directly, with no dialogs.
        clickText(((LinearLayout) detail.findViewById(R.id.layout_container)).getChildAt(1), "预约");
        ConfirmReservationActivity confirm = start(ConfirmReservationActivity.class, shadowOf(detail).getNextStartedActivity());
        View screen = confirm.getWindow().getDecorView();
        waitUntil(() -> shownTexts(screen).contains("王小明"));
        assertTrue(shownTexts(screen).contains("李秀英 副主任医师 呼吸内科"));
        ((android.widget.EditText) confirm.findViewById(R.id.et_description)).setText("咳嗽一周");
        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the screen once the reservation is made, and the intent it starts
        // carries the reservation.
        waitUntil(confirm::isFinishing);
        ReservationInfo made = shadowOf(confirm).getNextStartedActivity().getParcelableExtra("data_reservation");
        try {
            JSONObject booked = server.reservations().get(made.id);
            // Checks the stored fields: the consult type, the typed description and this test's
            // patient id.
            assertEquals("imgtext", booked.getString("imType"));
            assertEquals("咳嗽一周", booked.getString("description"));
            assertEquals(patientId, booked.getIntValue("patientId"));
        } finally {
            server.reservations().cancel(made.id);
        }
    }
}
