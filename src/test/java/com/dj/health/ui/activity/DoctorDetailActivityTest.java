/*
 * Robolectric tests of a doctor's detail screen, opened by clicking the first doctor on
 * HomeActivity's consult tab. setUp only captures the intent that click started. Each test builds
 * a fresh screen from it with open(), which waits until the shift container holds two rows, so
 * checks run on a loaded screen. Follow state is checked by building further screens from the same
 * intent, so the state must come back from the server. Other tests cover the log-in dialog, a
 * refused session, the e-licence screen built directly from a code, and DoctorInfo equality.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.views.dialog.LoginDialog;

import java.time.LocalDate;
import java.util.Arrays;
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
public class DoctorDetailActivityTest {
    private Intent detailIntent;

    /** The consult tab's first doctor, 王建国, opens his screen. */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_consult).performClick();
        clickText(home.findViewById(R.id.doctor_listview), "王建国 主任医师");
        // Kept in a field because a single test may call open() several times, and each call
        // builds a new activity from this same intent.
        detailIntent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
    }

    private DoctorDetailActivity open() {
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, detailIntent).setup().get();
        // Two children means both shift rows are in place; later assertions index children 0 and
        // 1.
        waitUntil(() -> shifts(detail).getChildCount() == 2);
        return detail;
    }

    private static LinearLayout shifts(DoctorDetailActivity detail) {
        return detail.findViewById(R.id.layout_container);
    }

    private static String focusText(DoctorDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.btn_focus)).getText().toString();
    }

    @Test
    public void showsProfileAndShiftsWithTheirFreeNumbers() {
        DoctorDetailActivity detail = open();
        List<String> texts = shownTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("王建国 主任医师", "内科-心血管内科",
                "高血压、冠心病、心力衰竭", "13800001001", "高血压", "冠心病", "关注")));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one gives the array
        // index; a Wednesday gives 3, index 2, 周三.
        String weekDay = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}[tomorrow.getDayOfWeek().getValue() - 1];
        // the clinic of tomorrow morning has 6 numbers in 4 time slots, 5 of them free
        assertEquals(Arrays.asList(tomorrow + " " + weekDay + " 上午", "普通门诊 ￥50.00", "余号 5/6", "预约"),
                shownTexts(shifts(detail).getChildAt(0)));
        // subList(1, 3) skips the second row's first shown text and compares the next two.
        assertEquals(Arrays.asList("视频问诊 ￥50.00", "余号 3/3"), shownTexts(shifts(detail).getChildAt(1)).subList(1, 3));
    }

    @Test
    public void followAndUnfollowChangeTheServerAndTheButton() {
        // Logged in, so the click follows instead of showing LoginDialog as it does when logged
        // out.
        TestSupport.logIn(4101);
        DoctorDetailActivity detail = open();
        detail.findViewById(R.id.btn_focus).performClick();
        waitUntil(() -> "取消关注".equals(focusText(detail)));

        // A second screen built from the same intent must read the followed state back from the
        // server, not from the first screen's button.
        DoctorDetailActivity again = open();
        waitUntil(() -> "取消关注".equals(focusText(again)));
        again.findViewById(R.id.btn_focus).performClick();
        waitUntil(() -> "关注".equals(focusText(again)));
        // open() sits inside the lambda, so each poll builds yet another screen until one shows
        // 关注, proving the unfollow reached the server.
        waitUntil(() -> "关注".equals(focusText(open())));
    }

    @Test
    public void loggedOutFollowAsksToLogIn() {
        DoctorDetailActivity detail = open();
        // Clears earlier dialogs so getLatestDialog can only return one shown by this click.
        ShadowDialog.reset();
        detail.findViewById(R.id.btn_focus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        assertEquals("关注", focusText(detail));
    }

    @Test
    public void followWithAnEndedSessionIsRefusedByTheServer() {
        String token = TestSupport.logIn(4102).accessToken;
        DoctorDetailActivity detail = open();
        // The session is closed after the screen is open, so the screen still acts as logged in
        // and the refusal comes from the follow request itself.
        TestSupport.server().sessions().close(token);
        detail.findViewById(R.id.btn_focus).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", focusText(detail));
    }

    @Test
    public void eLicenceOfALicenceCodeShowsItsHolder() {
        // this build shows no e-licence button on the doctor's screen
        assertEquals(View.GONE, open().findViewById(R.id.btn_elicense).getVisibility());
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ELicenseInfoActivity.class)
                .putExtra(ELicenseInfoActivity.QRCODE_CONTENT, "D1001");
        ELicenseInfoActivity licence = Robolectric.buildActivity(ELicenseInfoActivity.class, scan).setup().get();
        waitUntil(() -> shownTexts(licence.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "男", "330102197001011234")));
        // its pictures are served
        waitUntil(() -> ((ImageView) licence.findViewById(R.id.iv_front)).getDrawable() != null);

        // The same intent is reused with the code replaced; the built activity is not kept because
        // only the toast is checked.
        scan.putExtra(ELicenseInfoActivity.QRCODE_CONTENT, "not-a-licence");
        Robolectric.buildActivity(ELicenseInfoActivity.class, scan).setup();
        waitUntil(() -> "无效的电子证照二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDoctorWithoutACodeIsNotFoundForAnotherOne() {
        // contains uses equals, so this checks that a doctor with no code and a different id does
        // not equal the coded doctor, yet still equals itself.
        DoctorInfo coded = new DoctorInfo();
        coded.id = 1001;
        coded.code = "D1001";
        DoctorInfo uncoded = new DoctorInfo();
        uncoded.id = 1002;
        assertFalse(Arrays.asList(uncoded).contains(coded));
        assertTrue(Arrays.asList(uncoded).contains(uncoded));
    }
}
