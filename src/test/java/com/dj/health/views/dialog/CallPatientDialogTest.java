/*
 * Checks what happens when a doctor acts on the user's reservation through the test server. With
 * the home screen up, the action checked first shows a CallPatientDialog, and each action counted
 * posts RefreshRecordListEvent. With a chat open, that action still arrives as an IM message but
 * raises no popup and no refresh. Records counts those events on the default EventBus; setUp
 * registers it and tearDown removes it.
 */
package com.dj.health.views.dialog;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dj.health.ImLogin;
import com.dj.health.TestSupport;
import com.dj.health.constants.Event;
import com.dj.health.ui.activity.ChatActivity;
import com.dj.health.ui.activity.HomeActivity;
import com.dj.server.MessageApi;
import com.netease.nimlib.sdk.ImService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallPatientDialogTest {
    /** Counts the refreshes asked of the record list. */
    public static class Records {
        int refreshes;

        @Subscribe
        public void onRefresh(Event.RefreshRecordListEvent event) {
            refreshes++;
        }
    }

    /**
     * A new instance for each test, so counts never carry over from one test to the next.
     */
    private final Records records = new Records();
    private MessageApi messages;
    private long userId;
    private String im;

    @Before
    public void setUp() {
        messages = MessageApi.of(TestSupport.server());
        userId = ImLogin.newUserId();
        im = ImLogin.logIn(userId);
        // The default EventBus is process-wide, so without the unregister in tearDown this counter
        // would keep hearing later tests.
        EventBus.getDefault().register(records);
        // Forgets dialogs from earlier tests so the latest-dialog checks see only this test's.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(records);
    }

    @Test
    public void theDoctorsCallShowsThePopupOverTheHomeScreenAndRefreshesTheRecords() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MessageApi.Reservation reservation = messages.addReservation(userId, 1001, "video");
        // This action raises the popup checked below.
        messages.doctorAction(reservation.id, 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CallPatientDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(shownTexts(popup.getWindow().getDecorView()).contains("王建国医生正在呼叫您"));
        // queueNo comes from the reservation the server created, so the text must carry that same
        // number.
        assertTrue(shownTexts(popup.getWindow().getDecorView())
                .contains("您的排队号为" + reservation.queueNo + "号，请尽快进入诊室"));
        // (home screens that earlier tests left open in this JVM answer too: each one refreshes once)
        int perAction = records.refreshes;
        assertTrue(perAction >= 1);

        // pausing and finishing the clinic refresh the records too, without a popup
        popup.dismiss();
        messages.doctorAction(reservation.id, 3);
        // Two actions so far, so twice the unit; with 2 home screens open the counter goes 2, 4,
        // 6.
        waitUntil(() -> records.refreshes == 2 * perAction);
        messages.doctorAction(reservation.id, 4);
        waitUntil(() -> records.refreshes == 3 * perAction);
        // The latest dialog is still the dismissed popup, so no new dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noPopupOverAChat() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = new Intent(home, ChatActivity.class).putExtra(ChatActivity.DATA_ACCOUNT, "d1002");
        Robolectric.buildActivity(ChatActivity.class, intent).setup();
        MessageApi.Reservation reservation = messages.addReservation(userId, 1002, "imgtext");
        messages.doctorAction(reservation.id, 2);
        // The call reaches the chat's peer as a JSON IM message whose action field is CallPatient.
        assertEquals("CallPatient", com.alibaba.fastjson.JSON.parseObject(
                ImService.history(im, "d1002").get(0).getContent()).getString("action"));
        // Runs the main looper's pending tasks, so any popup or refresh would already have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CallPatientDialog));
        assertEquals(0, records.refreshes);
    }
}
