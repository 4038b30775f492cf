package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.views.dialog.LoginDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private RecyclerView departmentList() {
        return activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void startShowsBannerDoctorsAndDepartmentsOfTheServer() {
        // 4 header views, then the department rows
        waitUntil(() -> departmentList().getAdapter().getItemCount() > 3);
        List<String> texts = shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.txt_banner)));
        assertTrue(texts.toString(), texts.contains("预约挂号"));
        // the department rows lie below the doctors
        departmentList().scrollToPosition(departmentList().getAdapter().getItemCount() - 1);
        waitUntil(() -> shownTexts(departmentList()).contains("皮肤科"));
        assertTrue(shownTexts(departmentList()).contains("中医科"));
        assertTrue(texts.toString(), texts.contains("王建国") && texts.contains("李秀英"));
    }

    @Test
    public void searchBoxSwitchesToConsultTab() {
        activity.findViewById(R.id.layout_search).performClick();
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        assertEquals(R.id.tab_consult, ((RadioGroup) activity.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void loggedOutMessageAndPersonalTabsAskToLogInAndStayHome() {
        for (int tab : new int[]{R.id.tab_message, R.id.tab_personal_center}) {
            ShadowDialog.reset();
            activity.findViewById(tab).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
            assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
            dialog.dismiss();
        }
    }
}
