/*
 * Drives the personal-center tab of the home screen. setUp logs a user in on the test server, puts
 * the user info and account where the log-in would, and opens tab 3. The tests then read what the
 * tab shows, click its entries and check which screen or web address each one starts. Help pages
 * get their addresses from the server asynchronously, so those steps poll for the started intent.
 * The last test logs out and checks that the server session ends and that the tab no longer opens.
 */
package com.dj.health.ui.fragment;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.UserInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.HelpMangaer;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.ui.activity.CollectListActivity;
import com.dj.health.ui.activity.FocusActivity;
import com.dj.health.ui.activity.HomeActivity;
import com.dj.health.ui.activity.WebActivity;
import com.dj.health.utils.SharedPreUtil;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.server.Sessions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {
    /**
     * The same id goes to the server session and to the UserInfo set below, so the two agree.
     */
    private static final long USER = 811;
    /**
     * Kept so the log-out test can ask the server whether this access token still has a user.
     */
    private Sessions.Session session;
    private HomeActivity activity;

    @Before
    public void setUp() {
        session = TestSupport.logIn(USER);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // what the log-in leaves behind: the user's info (from user/info) and the account
        UserInfo user = new UserInfo();
        user.userId = USER;
        user.userName = "孙丽";
        user.cardNumber = "370802199001011234";
        LoginManager.getInstance().setUserInfo(user);
        // Stored under the key account; the first test expects this value among the shown texts.
        SharedPreUtil.put(activity, "account", "13800000811");
        // Posted only after both the user info and the account are in place, so whatever answers
        // the event sees the complete user.
        EventBus.getDefault().post(new Event.UpdateUserInfoEvent(true));
        activity.findViewById(R.id.tab_personal_center).performClick();
        // Tab index 3 is the personal center; the switch is waited for rather than assumed to be
        // immediate.
        waitUntil(() -> viewPager().getCurrentItem() == 3);
    }

    private ViewPager viewPager() {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * Matches the exact text among the direct children of layout_container. Every child is cast to
     * TextView, so a child of another type throws ClassCastException; when nothing matches, the
     * test fails with the entry name.
     */
    private View entry(String name) {
        ViewGroup container = activity.findViewById(R.id.layout_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (name.equals(((TextView) container.getChildAt(i)).getText().toString())) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * screen, or null when none is left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String pageUrl(String path) {
        return "http://127.0.0.1:" + TestSupport.server().getPort() + "/" + path;
    }

    @Test
    public void showsTheUserAndVersionAndEntriesOpenTheirScreens() {
        // Texts are gathered from the whole root view, so the user's details and the version are
        // checked along with the entries.
        List<String> texts = shownTexts(activity.findViewById(R.id.layout_container).getRootView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("孙丽", "13800000811",
                "370802199001011234", "已实名认证", "V1.5.2", "我的关注", "我的收藏", "就诊人管理", "退出登录")));

        entry("我的关注").performClick();
        assertEquals(FocusActivity.class.getName(), started().getComponent().getClassName());
        entry("我的收藏").performClick();
        assertEquals(CollectListActivity.class.getName(), started().getComponent().getClassName());
        // Each pair holds an entry's label and the simple class name of the activity it must
        // start; several entries share one activity.
        String[][] screens = {{"就诊人管理", "ChoosePatientActivity"}, {"我的预约", "ReservationRecordManagerActivity"},
                {"图文问诊", "ReservationRecordManagerActivity"}, {"视频问诊", "ReservationRecordManagerActivity"},
                {"预交金充值", "ChargeActivity"}, {"门诊缴费", "FastPayActivity"}, {"在线客服", "FastConsultChatActivity"},
                {"我的地址", "MyAddressActivity"}, {"修改密码", "RegisterActivity"}};
        for (String[] screen : screens) {
            entry(screen[0]).performClick();
            // The label is the failure message, so a mismatch names the entry.
            assertEquals(screen[0], "com.dj.health.ui.activity." + screen[1], started().getComponent().getClassName());
        }
    }

    @Test
    public void helpPagesOpenTheAddressTheServerGives() {
        String[][] pages = {{"帮助中心", "pages/help/center.html"}, {"隐私政策", "pages/help/privacy.html"},
                {"意见反馈", "pages/help/feedback.html"}};
        for (String[] page : pages) {
            entry(page[0]).performClick();
            // The click only starts the request. peek leaves the intent in place for started() to
            // take.
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = started();
            assertEquals(page[0], intent.getStringExtra(WebActivity.DATA_TITLE));
            assertEquals(pageUrl(page[1]), intent.getStringExtra(WebActivity.DATA_URL));
        }
        // The version row opens its page the same way as the help entries.
        activity.findViewById(R.id.layout_version).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(pageUrl("pages/help/version.html"), started().getStringExtra(WebActivity.DATA_URL));

        // Called directly instead of through a click; the intent is still started from the home
        // activity.
        HelpMangaer.getInstance().requestUrl("informed_consent", true);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(pageUrl("pages/help/informed_consent.html"), started().getStringExtra(WebActivity.DATA_URL));

        HelpMangaer.getInstance().requestSurveyUrl(activity, "S100");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent survey = started();
        // The survey id goes in as a query parameter, so S100 gives surveyId=S100.
        assertEquals(pageUrl("pages/help/survey.html?surveyId=S100"), survey.getStringExtra(WebActivity.DATA_URL));

        // the web screen shows the page with its title
        WebActivity web = Robolectric.buildActivity(WebActivity.class, survey).setup().get();
        // The WebView must load exactly the address the intent carries.
        assertEquals(survey.getStringExtra(WebActivity.DATA_URL),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(shownTexts(web.getWindow().getDecorView()).contains("满意度调查"));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsHomeWhereTheTabAsksToLogIn() {
        activity.findViewById(R.id.btn_logout).performClick();
        // Log-out finishes asynchronously, so the test waits for the local log-in state to clear.
        waitUntil(() -> !LoginManager.getInstance().isLogin());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // No user for the old token shows the server session was ended, not only the local state.
        assertNull(TestSupport.server().sessions().userOf(session.accessToken));
        // After log-out the pager is back on tab 0 with the home button checked.
        assertEquals(0, viewPager().getCurrentItem());
        RadioGroup tabs = activity.findViewById(R.id.rg_tabs);
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());

        // HomePresenter lets the first tap after a log-out pass without a dialog; the tab stays closed
        ShadowDialog.reset();
        activity.findViewById(R.id.tab_personal_center).performClick();
        assertEquals(0, viewPager().getCurrentItem());
        activity.findViewById(R.id.tab_personal_center).performClick();
        // On the second tap a log-in dialog appears instead of the tab.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(0, viewPager().getCurrentItem());
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
    }
}
