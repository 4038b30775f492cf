/*
 * Exercises the chronic-application list against the in-process server. It covers paging ten rows
 * at a time, with more loaded when the last row is laid out, filtering by status, start date and
 * patient, cancelling through TipsDialog, refusing a patient without a record, and retrying a
 * failed page load. Applications are created on the server through ChronicSupport and ChronicApi
 * before the list is opened from the home grid, and each test logs in its own user id. rows reads
 * the adapter's data rather than views, so the counts include rows that are not laid out.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.ChronicSupport.apply;
import static com.dj.health.ui.activity.ChronicSupport.clickText;
import static com.dj.health.ui.activity.ChronicSupport.openListFromHome;
import static com.dj.health.ui.activity.ChronicSupport.patient;
import static com.dj.health.ui.activity.ChronicSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.constants.Event;
import com.dj.health.views.dialog.TipsDialog;
import com.dj.server.ChronicApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChronicListActivityTest {

    @After
    public void tearDown() {
        ChronicSupport.closeAll();
    }

    /**
     * The adapter's list, which holds every loaded page, not just the visible rows.
     */
    private static List<ChronicPrescInfo> rows(ChronicListActivity activity) {
        return activity.getAdapter().getData();
    }

    @Test
    public void applicationsOfTheChosenPatientByDateAndStatusPaged() {
        long user = 7101;
        TestSupport.logIn(user);
        ChronicApi chronic = TestSupport.server().chronic();
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        int li = patient(user, "李四", ChronicSupport.CORONARY);
        // This application is approved and then moved back before the default start date, so it
        // appears only once an earlier start date is chosen.
        String old = apply(user, zhang, "", "D01");
        chronic.review(old, true);
        chronic.backdate(old, "2020-01-05 10:00:00");
        // Twelve more applications are made today; only the one at i == 3 is approved, so exactly
        // one of today's rows has the pending-payment status.
        for (int i = 0; i < 12; i++) {
            String id = apply(user, zhang, "", "D01", "D02");
            if (i == 3) {
                chronic.review(id, true);
            }
        }
        ChronicListActivity activity = openListFromHome();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // today's, ten a page, of the default patient
        waitUntil(() -> rows(activity).size() == 10);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_select_patient)).getText().toString());
        // Laying out row 9, the last of the first page, makes the list load the second page,
        // giving 12 rows.
        row(list, 9);
        waitUntil(() -> rows(activity).size() == 12);

        // a status after more rows were loaded: the rows of that status only
        activity.findViewById(R.id.btn_select_status).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "待支付");
        // Choosing a status reloads from the first page, leaving only the single approved
        // application of today.
        waitUntil(() -> rows(activity).size() == 1);
        assertEquals("3", rows(activity).get(0).status);

        // an earlier start date takes in the older one
        activity.findViewById(R.id.tv_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January, which the field then shows as -01-01.
        findPicker(picker.getWindow().getDecorView()).updateDate(2020, 0, 1);
        clickText(picker.getWindow().getDecorView(), "确定");
        // Two rows: today's approved one and the older one, which comes last because the list is
        // newest first.
        waitUntil(() -> rows(activity).size() == 2);
        assertEquals("2020-01-01", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(old, rows(activity).get(1).id);

        // another patient (as the choose-patient screen hands it on): none
        PatientInfo other = new PatientInfo();
        other.id = li;
        other.name = "李四";
        // A patient with no applications: the list empties and shows its empty text.
        EventBus.getDefault().post(new Event.SelectedPatientEvent(other));
        waitUntil(() -> rows(activity).isEmpty() && shownTexts(list).contains("暂无配药申请"));
    }

    @Test
    public void cancellingAfterTheTipsChangesTheStateAndAnUnpaidOneOffersPayment() {
        long user = 7102;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        // The later application is approved, so it comes first and is the only one offering
        // payment.
        String waiting = apply(user, zhang, "", "D01");
        String unpaid = apply(user, zhang, "", "D02");
        TestSupport.server().chronic().review(unpaid, true);
        ChronicListActivity activity = openListFromHome();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(activity).size() == 2);
        // newest first
        View unpaidRow = row(list, 0);
        assertTrue(unpaidRow.findViewById(R.id.btn_pay).isShown());
        // The pay click is made, but its outcome is not checked.
        unpaidRow.findViewById(R.id.btn_pay).performClick();
        View waitingRow = row(list, 1);
        assertFalse(waitingRow.findViewById(R.id.btn_pay).isShown());

        // the tips' cancel leaves it
        waitingRow.findViewById(R.id.btn_cancel).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && shownTexts(tips.getWindow().getDecorView()).contains("确定取消订单吗？"));
        // Dismissing the tips dialog with its cancel button must not touch the server, so the
        // status stays "0".
        tips.findViewById(R.id.btn_cancel).performClick();
        assertEquals("0", TestSupport.server().chronic().get(waiting).getString("status"));

        waitingRow.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Row 1 is the waiting application, since rows are newest first.
        waitUntil(() -> "已取消".equals(rows(activity).get(1).status_name));
        assertEquals("-1", TestSupport.server().chronic().get(waiting).getString("status"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // A cancelled row offers applying again.
        assertTrue(row(list, 1).findViewById(R.id.btn_apply).isShown());
    }

    @Test
    public void aPatientTheServerRefusesStaysOnTheListWithItsMessage() {
        long user = 7103;
        TestSupport.logIn(user);
        patient(user, "王五", ChronicSupport.NO_RECORD);
        ChronicListActivity activity = openListFromHome();
        waitUntil(() -> "王五".equals(((TextView) activity.findViewById(R.id.tv_select_patient)).getText().toString()));
        activity.findViewById(R.id.btn_apply).performClick();
        // the back key waits for the check
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the record check is pending, onKeyDown returns false; once the refusal toast has
        // shown and the dialog is gone, it returns true.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        waitUntil(() -> "该就诊人没有本院慢病档案，不能申请慢病续方".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the user on the list: no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        long user = 7104;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        for (int i = 0; i < 12; i++) {
            apply(user, zhang, "", "D01");
        }
        ChronicListActivity activity = openListFromHome();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(activity).size() == 10);
        // Only the next call to this path fails, so the retry below reaches the server normally.
        TestSupport.server().failNext("chronic/apply/list");
        row(list, 9);
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds nothing to the ten rows already loaded.
        assertEquals(10, rows(activity).size());
        // the last row, scrolled away and back, asks again
        row(list, 0);
        row(list, 4);
        row(list, 9);
        waitUntil(() -> rows(activity).size() == 12);
    }

    /**
     * Depth-first search that returns the first DatePicker under the view, or null if none is
     * found.
     */
    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
