/*
 * Robolectric tests of joining a video consultation room through the test server's message API. A
 * fresh IM user logs in and HomeActivity is built so it can receive the doctor's call; a
 * reservation is added, the doctor's action shows the call dialog, and entering starts
 * NewVideoConsultActivity from the intent the dialog started. The first test checks the two video
 * views, swapping them, and leaving, along with the reservation's room and status flags. The
 * second opens the room for a reservation the doctor has not called and expects a refusal.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.dj.health.ImLogin;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.views.dialog.CallPatientDialog;
import com.dj.server.MessageApi;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewVideoConsultActivityTest {

    @Test
    public void joiningTheCalledRoomShowsBothVideosThatSwapAndLeavingEndsIt() {
        MessageApi messages = MessageApi.of(TestSupport.server());
        // A new user for each test keeps reservations and IM state apart from other tests.
        long userId = ImLogin.newUserId();
        // The IM identity returned here is the user id the patient's own video view carries.
        String im = ImLogin.logIn(userId);
        // The home screen must exist before the doctor acts, since it is what shows the call
        // dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MessageApi.Reservation reservation = messages.addReservation(userId, 1004, "video");
        ShadowDialog.reset();
        // The doctor's action on the reservation; after it the patient's app shows the call
        // dialog.
        messages.doctorAction(reservation.id, 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CallPatientDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        NewVideoConsultActivity video = Robolectric.buildActivity(NewVideoConsultActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        LinearLayout large = video.findViewById(R.id.large_view);
        LinearLayout small = video.findViewById(R.id.small_view);
        waitUntil(() -> large.getChildCount() == 1 && small.getChildCount() == 1);
        // The large view shows the doctor's stream, id "d" plus doctor id 1004, while the small
        // one shows the patient's own stream.
        assertEquals("d1004", ((TXCloudVideoView) large.getChildAt(0)).getUserId());
        assertEquals(im, ((TXCloudVideoView) small.getChildAt(0)).getUserId());
        // Joining marks the patient in the room and moves the server's reservation to RUNNING_SEE.
        assertTrue(reservation.patientInRoom);
        assertEquals(MessageApi.RUNNING_SEE, reservation.status);

        // A click on the small view swaps the two streams between the views.
        small.performClick();
        assertEquals(im, ((TXCloudVideoView) large.getChildAt(0)).getUserId());
        assertEquals("d1004", ((TXCloudVideoView) small.getChildAt(0)).getUserId());

        video.findViewById(R.id.btn_leave).performClick();
        assertTrue(video.isFinishing());
        assertEquals(0, large.getChildCount() + small.getChildCount());
        // Leaving clears the patient's in-room flag on the server only after the screen has
        // finished, so the test waits for it.
        waitUntil(() -> !reservation.patientInRoom);
    }

    @Test
    public void aRoomTheDoctorHasNotCalledCannotBeJoined() {
        MessageApi messages = MessageApi.of(TestSupport.server());
        long userId = ImLogin.newUserId();
        ImLogin.logIn(userId);
        MessageApi.Reservation reservation = messages.addReservation(userId, 1005, "video");
        // The reservation id goes in as a string extra, opening the room directly without a
        // doctor's call.
        android.content.Intent intent = new android.content.Intent().putExtra(NewVideoConsultActivity.DATA_RESERVATION_ID,
                String.valueOf(reservation.id));
        NewVideoConsultActivity video = Robolectric.buildActivity(NewVideoConsultActivity.class, intent).setup().get();
        // The server refuses the uncalled room; the toast shows, no video view is added and the
        // patient is never marked in the room.
        waitUntil(() -> "医生尚未呼叫，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, video.<LinearLayout>findViewById(R.id.large_view).getChildCount());
        assertTrue(!reservation.patientInRoom);
    }
}
