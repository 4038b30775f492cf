/*
 * Robolectric tests for the consult tab's doctor list on the home screen: paging in tens (the 14
 * doctors load as 10, then 14), a retried failed page, a page answered after a pull-to-refresh,
 * keyword suggestions in a drop-down, and the filter bar's job title, order, department and date
 * filters. setUp opens the tab logged out and waits for the first page. names reads the adapter's
 * data, so counts include rows that were never laid out.
 */
package com.dj.health.ui.fragment;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dj.health.FailureSupport;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultFragmentTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.tab_consult).performClick();
        // The first page holds ten doctors.
        waitUntil(() -> names().size() == 10);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.doctor_listview);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (DoctorInfo doctor : ((DoctorAdapter) list().getAdapter()).getData()) {
            names.add(doctor.name);
        }
        return names;
    }

    /** Taps the option with this text in the open drop-down, once it is there. */
    private static void pick(String text) {
        // Uses the latest popup window, whichever one the last click opened, so the department and
        // sub-department picks below each hit their own list.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    @Test
    public void doctorListLoadsItsSecondPage() {
        // Scrolling to the tenth row asks for the next page, which holds the remaining four
        // doctors.
        list().scrollToPosition(9);
        waitUntil(() -> names().size() == 14);
        assertEquals("王建国", names().get(0));
        assertEquals("高雪", names().get(13));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() {
        ShadowToast.reset();
        // Only the next doctor/list request fails; getting 14 afterwards shows the retry asked for
        // the same second page and not a later, empty one.
        TestSupport.server().failNext("doctor/list");
        FailureSupport.loadMore((DoctorAdapter) list().getAdapter());
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        FailureSupport.loadMore((DoctorAdapter) list().getAdapter());
        waitUntil(() -> names().size() == 14);
        assertEquals("高雪", names().get(13));
    }

    @Test
    public void aLoadMoreAnsweredAfterAPullToRefreshIsStillAddedToTheList() throws Exception {
        IConsultContract.IPresenter presenter = FailureSupport.presenter(
                activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConsultFragment).findFirst().get());
        FailureSupport.refreshWhileLoadingMore(presenter::requestMoreData, presenter::requestData, () -> names().size() != 10);
        assertEquals(14, names().size());
        waitUntil(() -> true);
        // The refreshed first page must still lead with 王建国 after the late page was added.
        assertEquals("王建国", names().get(0));
    }

    @Test
    public void typedKeywordSuggestsAndAPickNarrowsTheList() {
        ((EditText) activity.findViewById(R.id.et_keyword)).setText("骨");
        pick("张伟(骨科)");
        waitUntil(() -> names().equals(Arrays.asList("张伟")));
    }

    @Test
    public void eachFilterNarrowsOrReordersTheList() {
        activity.findViewById(R.id.layout_sort_jobtitle).performClick();
        pick("主任医师");
        // The 主任医师 filter keeps four doctors; 接诊最多 then reorders them so that 陈静 comes first.
        waitUntil(() -> names().equals(Arrays.asList("王建国", "陈静", "吴昊", "林峰")));

        activity.findViewById(R.id.layout_sort_order).performClick();
        pick("接诊最多");
        waitUntil(() -> names().equals(Arrays.asList("陈静", "王建国", "吴昊", "林峰")));

        activity.findViewById(R.id.layout_sort_dept).performClick();
        // Departments are picked in two steps: the group 内科, then 心血管内科 from the next list.
        pick("内科");
        pick("心血管内科");
        waitUntil(() -> names().equals(Arrays.asList("王建国")));
        // The filter bar must show all three chosen labels.
        assertTrue(shownTexts(activity.findViewById(R.id.layout_sort)).containsAll(Arrays.asList("心血管内科", "主任医师", "接诊最多")));

        // 王建国 works tomorrow and the day after, not in three days
        activity.findViewById(R.id.layout_sort_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        DatePicker datePicker = findPicker(picker.getWindow().getDecorView());
        // Calendar months start at 0, as DatePicker.updateDate expects, so the month passes
        // through unchanged.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        clickText(picker.getWindow().getDecorView(), "确定");
        // With no doctor left, the list shows its 暂无医生 placeholder.
        waitUntil(() -> names().isEmpty() && shownTexts(list()).contains("暂无医生"));

        activity.findViewById(R.id.layout_sort_date).performClick();
        // 清空 clears only the date, so the department filter still leaves 王建国.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        waitUntil(() -> names().equals(Arrays.asList("王建国")));
    }

    /**
     * A depth-first search for the first DatePicker in the dialog. Unlike shownText it does not
     * check visibility, and it returns null if the dialog has none.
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
