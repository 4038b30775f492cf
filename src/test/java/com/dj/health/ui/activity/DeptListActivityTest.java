/*
 * Robolectric tests that drive the department screen reached from the home tab. setUp clicks the
 * 内科 row on HomeActivity, and open() turns the intent that click started into the real department
 * screen. Each test then clicks either a child department or, after switching to the disease tab,
 * a disease. It opens the resulting DoctorListActivity the same way and polls doctors() until the
 * adapter holds the expected names, in order, before checking shown texts.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeptListActivityTest {
    private DeptListActivity deptScreen;

    /** From the home tab's department row 内科 to the department screen. */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        // The list must hold at least five rows before scrolling to position 4, so that row 4
        // exists and can be bound; otherwise clickText could find no 内科 view to tap.
        waitUntil(() -> rows.getAdapter().getItemCount() > 4);
        rows.scrollToPosition(4);
        clickText(rows, "内科");
        deptScreen = (DeptListActivity) open(home, DeptListActivity.class);
    }

    /**
     * Takes the next intent that the from screen started and fails unless it targets screen. It
     * then builds that screen through its whole lifecycle with the same intent, so the screen sees
     * the extras the click put there. Each call uses up one started intent, so call it once per
     * click.
     */
    static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads names from the adapter's data rather than from row views, so rows not yet laid out
     * still count and the list keeps adapter order.
     */
    static List<String> doctors(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.doctor_listview);
        for (DoctorInfo doctor : ((DoctorAdapter) list.getAdapter()).getData()) {
            names.add(doctor.name);
        }
        return names;
    }

    @Test
    public void childDepartmentOpensItsDoctors() {
        View children = deptScreen.findViewById(R.id.child_listview);
        clickText(children, "心血管内科");
        DoctorListActivity list = (DoctorListActivity) open(deptScreen, DoctorListActivity.class);
        // Polls because the doctor list loads asynchronously; List.equals also checks the order
        // and that no other doctor is present.
        waitUntil(() -> doctors(list).equals(Arrays.asList("王建国", "孙立")));
        List<String> texts = shownTexts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("心血管内科") && texts.contains("科室简介：高血压、冠心病、心律失常的诊治。"));
    }

    @Test
    public void diseaseOpensTheDoctorsForIt() {
        deptScreen.findViewById(R.id.rb_disease).performClick();
        clickText(deptScreen.findViewById(R.id.disease_listview), "高血压");
        DoctorListActivity list = (DoctorListActivity) open(deptScreen, DoctorListActivity.class);
        waitUntil(() -> doctors(list).equals(Arrays.asList("王建国", "孙立")));
        assertTrue(shownTexts(list.getWindow().getDecorView()).contains("高血压"));
        // A list reached from a disease shows no sort bar.
        assertEquals(View.GONE, list.findViewById(R.id.layout_sort).getVisibility());
    }
}
