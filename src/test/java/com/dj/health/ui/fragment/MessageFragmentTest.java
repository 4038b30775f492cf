/*
 * Checks the message tab end to end against the test server and the IM service. Doctor messages
 * sent to a freshly logged-in user must show as conversations, newest first, and a tap must open
 * the chat with that doctor. The chat must both send replies and show incoming ones. A second case
 * opens a reservation's chat after a doctor action and expects its input footer hidden. setUp
 * gives each test its own user id, so conversations from other tests never mix in.
 */
package com.dj.health.ui.fragment;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dj.health.ImLogin;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.tools.DoctorPatientUtil;
import com.dj.health.ui.activity.ChatActivity;
import com.dj.health.ui.activity.HomeActivity;
import com.dj.server.MessageApi;
import com.netease.nimlib.sdk.ImService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private long userId;
    private String im;

    @Before
    public void setUp() {
        // Called only for its effect; the returned server is not kept here.
        TestSupport.server();
        userId = ImLogin.newUserId();
        im = ImLogin.logIn(userId);
    }

    @Test
    public void conversationsNewestFirstAndATapOpensTheChat() throws Exception {
        ImService.send("d1001", im, "text", "请按时服药", null, 0, null);
        // The pause gives the second message a later timestamp, so the newest-first order checked
        // below is well defined.
        Thread.sleep(5);
        ImService.send("d1002", im, "text", "检查结果已出", null, 0, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_message).performClick();
        // The cast relies on index 2 of the home fragments being the message tab opened by the
        // click above.
        MessageFragment fragment = (MessageFragment) home.getFragments().get(2);
        RecyclerView list = fragment.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 2);
        List<String> texts = shownTexts(list);
        // A missing name gives indexOf -1, which would pass the order check on its own; the >= 0
        // part makes sure the newer sender is shown, and its coming first means newest first.
        assertTrue(texts.toString(), texts.indexOf("李秀英") < texts.indexOf("王建国") && texts.indexOf("李秀英") >= 0);
        assertTrue(texts.toString(), texts.contains("检查结果已出") && texts.contains("请按时服药"));

        // Row 0 is the newest conversation, the one with d1002.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertTrue(shownTexts(chat.getWindow().getDecorView()).contains("李秀英"));
        // The chat's data holds only this conversation, so its first item is the one message d1002
        // sent.
        assertEquals("检查结果已出", contents(chat).get(0));

        ((EditText) chat.findViewById(R.id.et_content)).setText("好的，谢谢医生");
        chat.findViewById(R.id.btn_send).performClick();
        // The reply must now be the newest entry of the IM history between the user and d1002.
        List<IMMessage> history = ImService.history(im, "d1002");
        assertEquals("好的，谢谢医生", history.get(history.size() - 1).getContent());
        ImService.send("d1002", im, "text", "不客气，注意休息", null, 0, null);
        // The doctor's answer arrives asynchronously, so the test polls until the chat list shows
        // it.
        waitUntil(() -> contents(chat).contains("不客气，注意休息"));
        // Three items: the first message, the user's reply and the doctor's answer.
        assertEquals(3, contents(chat).size());
    }

    @Test
    public void aReservationsChatHistoryIsReadOnlyOnceTheConsultIsOver() {
        MessageApi messages = MessageApi.of(TestSupport.server());
        MessageApi.Reservation reservation = messages.addReservation(userId, 1003, "imgtext");
        ImService.send("d1003", im, "text", "复查结果正常", null, 0, null);
        // The doctor action comes before the home screen is built, so the chat opens on a
        // reservation already in that state.
        messages.doctorAction(reservation.id, 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Opens the reservation's chat the way the app does; the ChatActivity below is built from
        // the intent this started.
        DoctorPatientUtil.clickAction(home, reservation.id, 105);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> contents(chat).contains("复查结果正常"));
        assertTrue(shownTexts(chat.getWindow().getDecorView()).contains("张伟"));
        // With the footer GONE, the chat offers no input and the history can only be read.
        assertEquals(View.GONE, chat.findViewById(R.id.layout_footer).getVisibility());
    }

    /**
     * Returns the chat's messages in adapter order; it assumes a BaseQuickAdapter holding
     * ChatBeanItem items, and any other type ends the test with a ClassCastException.
     */
    private static List<String> contents(ChatActivity chat) {
        List<String> contents = new ArrayList<>();
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            contents.add(((ChatBeanItem) item).content);
        }
        return contents;
    }
}
