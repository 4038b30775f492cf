/*
 * Robolectric tests of the home screen, each starting from a running test server and a logged-out
 * user, with setUp building a fresh HomeActivity. The tests read the texts shown in the window,
 * click views, check the intents the activity starts, and watch Robolectric's dialog and toast
 * shadows. They cover the server's banner, doctor and department content, tab switching from the
 * search box and the "more" links, login prompts on tabs that need a user, the network-loss hint,
 * the maintenance notice at start and a server error toast. The custom() helper feeds IM messages
 * to a handler and collects any exceptions thrown by event subscribers.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.dj.health.FailureSupport;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.tools.im.BaseLiveMsgHandler;
import com.dj.health.tools.im.MsgBaseInfo;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.health.views.dialog.NetworkHintDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        // Called only for its side effect, so the server exists before the activity's first
        // requests go out.
        TestSupport.server();
        // With no user, the message and personal-center tabs ask to log in instead of switching.
        TestSupport.logOut();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * One list holds the header views above the department rows, so the tests scroll it to bring
     * either into layout.
     */
    private RecyclerView departmentList() {
        return activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void startShowsBannerDoctorsAndDepartmentsOfTheServer() {
        // 4 header views, then the department rows
        waitUntil(() -> departmentList().getAdapter().getItemCount() > 3);
        // Snapshot of the whole window taken before scrolling, while the doctors above the
        // departments are still laid out; the doctor names are checked from this snapshot.
        List<String> texts = shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.txt_banner)));
        assertTrue(texts.toString(), texts.contains("预约挂号"));
        // the department rows lie below the doctors
        departmentList().scrollToPosition(departmentList().getAdapter().getItemCount() - 1);
        // After scrolling to the last item, the department rows are laid out and their texts can
        // be read.
        waitUntil(() -> shownTexts(departmentList()).contains("皮肤科"));
        assertTrue(shownTexts(departmentList()).contains("中医科"));
        assertTrue(texts.toString(), texts.contains("王建国") && texts.contains("李秀英"));
    }

    @Test
    public void searchBoxSwitchesToConsultTab() {
        activity.findViewById(R.id.layout_search).performClick();
        // The search box moves the pager to page 1 and checks the consult tab, the same state the
        // "view all" link gives.
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        assertEquals(R.id.tab_consult, ((RadioGroup) activity.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void moreTextsOpenTheDepartmentListAndAllDoctors() {
        waitUntil(() -> departmentList().getAdapter().getItemCount() > 3);
        // Position 3, the last header view, holds the "more" link that starts the department list.
        departmentList().scrollToPosition(3);
        TestSupport.clickText(departmentList(), "更多");
        assertEquals(DeptListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Position 1 holds the "view all" link, which switches tabs rather than starting a screen.
        departmentList().scrollToPosition(1);
        TestSupport.clickText(departmentList(), "查看全部");
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        assertEquals(R.id.tab_consult, ((RadioGroup) activity.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
        // getNextStartedActivity consumed the department-list intent above, so null here means the
        // "view all" click started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedOutMessageAndPersonalTabsAskToLogInAndStayHome() {
        for (int tab : new int[]{R.id.tab_message, R.id.tab_personal_center}) {
            // Reset so the dialog found next comes from this tab's click and not from the previous
            // loop pass.
            ShadowDialog.reset();
            activity.findViewById(tab).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
            // The tab checked and the pager page both stay on home while the login dialog shows.
            assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
            // Dismissed so the next pass waits for a dialog of its own.
            dialog.dismiss();
        }
    }

    @Test
    public void networkLossShowsHintUntilItReturns() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The shadow reports a disconnected Wi-Fi network; the broadcast that follows makes the
        // activity's receiver read it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NetworkHintDialog);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the shadow reports a connected network and the broadcast is sent again, the same
        // hint must close.
        waitUntil(() -> !hint.isShowing());
    }

    @Test
    public void maintenanceNoticeOfTheServerIsShownAtStart() {
        // The server is shared between tests, so the finally block turns maintenance off again
        // even when an assertion fails.
        TestSupport.server().getStore().setMaintenance(true);
        try {
            ShadowDialog.reset();
            // A second HomeActivity is built so that its start-up requests meet the maintenance
            // flag.
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitUntil(() -> noticeShown() != null);
            assertTrue(shownTexts(noticeShown().getWindow().getDecorView()).contains("系统维护通知"));
        } finally {
            TestSupport.server().getStore().setMaintenance(false);
        }
    }

    @Test
    public void serverErrorIsToldToTheUser() {
        // Requesting a path the server does not have makes it answer with an error whose message
        // the app shows as a toast.
        com.dj.health.tools.HelpMangaer.getInstance().requestUrl("no_such_page");
        waitUntil(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog noticeShown() {
        // The notice is taken as the first AlertDialog still showing among all shown dialogs,
        // since it need not be the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Custom IM messages; the app's event subscribers' exceptions are returned. */
    static List<Throwable> custom(String... contents) {
        // Starts collecting the exceptions subscribers throw; stop() ends the collection and
        // returns them.
        FailureSupport errors = FailureSupport.subscriberErrors();
        for (String content : contents) {
            MsgBaseInfo msg = new MsgBaseInfo();
            // Each content goes in as a custom-type message through a new handler, as if it came
            // from the IM channel.
            msg.type = BaseLiveMsgHandler.TYPE_CUSTOM;
            msg.content = content;
            new BaseLiveMsgHandler().handle(msg);
        }
        return errors.stop();
    }

    @Test
    public void aCustomMessageWithoutATypeOrNotParsedIsIgnored() {
        // The three contents are an action with no type, a type with no action, and text that is
        // not JSON; "[]" means no subscriber threw for any of them.
        assertEquals("[]", custom("{\"action\":\"CallPatient\"}", "{\"type\":\"action\"}", "not json").toString());
    }
}
