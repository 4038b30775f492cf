/*
 * Robolectric tests of the customer-service chat, run against TestSupport's server through
 * MessageApi, with a fresh IM user logged in by ImLogin before each test. open() records the
 * controller so that tearDown destroys the chat. The long test goes from the home grid through
 * frequent questions, a queued session taken by a servicer, and text, picture and voice messages
 * checked in the servicer's history, to ending and rating the session. Shorter tests cover
 * refusals: empty text, a voice sent before any servicer, a refused picture, early or repeated
 * ratings, and ignored custom messages. Static helpers find and click views by their shown text.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.FailureSupport;
import com.dj.health.ImLogin;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.response.SessionInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.views.AudioRecorderButton;
import com.dj.server.MessageApi;
import com.netease.nimlib.sdk.ImService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class FastConsultChatActivityTest {
    /**
     * IM account of the servicer side; serveNext takes sessions for it and last() reads its
     * history with the user.
     */
    private static final String SERVICER = "kf_01";
    private long userId;
    /**
     * IM account returned when userId logs in; history and recent contacts are read from this
     * side.
     */
    private String im;
    private MessageApi messages;
    /**
     * Controller of the chat built by open(), or null when a test builds none.
     */
    private ActivityController<FastConsultChatActivity> opened;

    @Before
    public void setUp() {
        messages = MessageApi.of(TestSupport.server());
        userId = ImLogin.newUserId();
        im = ImLogin.logIn(userId);
    }

    @Test
    public void customerServiceChatFromTheHomeGrid() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Uses this class's own clickText, which climbs from the matched text to the nearest view
        // with a click listener.
        clickText(home.getWindow().getDecorView(), "快速咨询");
        Intent next = shadowOf(home).getNextStartedActivity();
        FastConsultChatActivity chat = open(next);

        // the frequent questions come from the server; a tap shows the question and its answer
        waitUntil(() -> chat.getQuestionAdapter().getData().size() == 4);
        RecyclerView questions = chat.findViewById(R.id.rv_question);
        // Clicks through the view holder at position 0, so that row must be bound; the wait above
        // makes sure the data is there.
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // contents() joins item texts with '|', so this multi-line answer must appear whole inside
        // a single item's content.
        waitUntil(() -> contents(chat).contains("在首页点击“预约挂号”，选择科室、医生和时段后提交预约。\n预约成功后请按时到院就诊。\n"));
        assertTrue(contents(chat).contains("如何预约挂号？"));

        // the first message opens a session, which waits in the queue
        send(chat, "你好");
        waitUntil(() -> item(chat, ChatBeanItem.CUSTOM_MESSAGE_SAVE_TYPE) != null);
        assertTrue(item(chat, ChatBeanItem.CUSTOM_MESSAGE_SAVE_TYPE).content.contains("请耐心等"));

        // a servicer takes the session and writes
        MessageApi.CsSession session;
        // Sessions queued by other users can come first, so keep serving until the one taken
        // belongs to this user.
        do {
            session = messages.serveNext(SERVICER);
        } while (session.userId != userId);
        waitUntil(() -> contents(chat).contains(chat.getString(R.string.txt_connect_custom_service)));
        ImService.send(SERVICER, im, "text", "您好，请问哪里不舒服？", null, 0, null);
        waitUntil(() -> contents(chat).contains("您好，请问哪里不舒服？"));

        // now the user's text reaches the servicer
        send(chat, "头疼两天了");
        // Read right after send returns, with no wait, so the text must already be the last entry
        // in the servicer's history.
        assertEquals("头疼两天了", last(SERVICER).getContent());

        // a picture from the gallery is uploaded and sent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        function(chat, "相册");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = file(chat, "x.jpg", new byte[]{1, 2, 3});
        // Hands back the file's Uri as if the gallery returned it; the chat uploads those bytes,
        // and the server keeps them under the sent message's attachment URL.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> "image".equals(last(SERVICER).getMsgType()));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, messages.uploaded(last(SERVICER).getAttachUrl())));

        // a voice recording is uploaded and sent
        chat.findViewById(R.id.tv_voice).performClick();
        AudioRecorderButton record = chat.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // ACTION_DOWN starts a recording at getFilePath(); the test then writes four known bytes
        // there itself so the upload content can be compared.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        try (FileOutputStream out = new FileOutputStream(record.getFilePath())) {
            out.write(new byte[]{4, 5, 6, 7});
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper by 600 ms after the release so that work posted with a delay
        // runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> "audio".equals(last(SERVICER).getMsgType()));
        assertTrue(Arrays.equals(new byte[]{4, 5, 6, 7}, messages.uploaded(last(SERVICER).getAttachUrl())));
        assertEquals(1, last(SERVICER).getDuration());

        // ending the session shows the rating card; the rating reaches the server
        function(chat, "结束会话");
        waitUntil(() -> item(chat, ChatBeanItem.CUSTOM_APPRAISE_TYPE) != null);
        // A final copy of the loop variable so the lambdas below can use it; the assertions read
        // fields of the same CsSession object that the server updates.
        final MessageApi.CsSession ended = session;
        assertTrue(ended.finished);
        RecyclerView list = chat.getRecyclerView();
        // The card is found by the appraise item's index in the adapter, and that row must be
        // bound or findViewHolderForAdapterPosition returns null.
        View card = list.findViewHolderForAdapterPosition(chat.getAdapter().getData()
                .indexOf(item(chat, ChatBeanItem.CUSTOM_APPRAISE_TYPE))).itemView;
        card.findViewById(R.id.rb_unsolved).performClick();
        card.findViewById(R.id.rb_normal).performClick();
        card.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ended.score != null);
        // rb_unsolved reaches the server as solve 2, and rb_normal as score 6.
        assertEquals(Integer.valueOf(2), ended.solve);
        assertEquals(Integer.valueOf(6), ended.score);
        waitUntil(() -> item(chat, ChatBeanItem.CUSTOM_APPRAISE_TYPE).appraiseResponseInfo != null);
        assertTrue(item(chat, ChatBeanItem.CUSTOM_APPRAISE_TYPE).appraiseResponseInfo.isEvaluate);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        FastConsultChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), FastConsultChatActivity.class));
        waitUntil(() -> chat.getQuestionAdapter().getData().size() == 4);
        // Text of only spaces counts as empty: a toast is shown, the field keeps its text, no item
        // is added and no session is opened.
        send(chat, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("   ", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        assertTrue(chat.getAdapter().getData().isEmpty());
        assertNull(messages.openSession(userId));
    }

    @Test
    public void aVoiceRecordedBeforeAnyServicerIsNotSent() throws Exception {
        FastConsultChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), FastConsultChatActivity.class));
        waitUntil(() -> chat.getQuestionAdapter().getData().size() == 4);
        // Collects errors that reach subscribers until stop(); the string [] means none occurred.
        FailureSupport errors = FailureSupport.subscriberErrors();
        chat.findViewById(R.id.tv_voice).performClick();
        AudioRecorderButton record = chat.findViewById(R.id.btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        try (FileOutputStream out = new FileOutputStream(record.getFilePath())) {
            out.write(new byte[]{4, 5, 6, 7});
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the upload asks for a session, which waits in the queue
        waitUntil(() -> item(chat, ChatBeanItem.CUSTOM_MESSAGE_SAVE_TYPE) != null);
        assertEquals("[]", errors.stop().toString());
        // No error and yet no IM message: the voice is not sent while the session still waits in
        // the queue.
        assertTrue(ImService.recentContacts(im).isEmpty());
    }

    @Test
    public void anItemWithoutAMessageIdIsFoundInItsList() {
        // Both items lack a message id; indexOf and remove must still pick the exact instance at
        // index 1 and not the first item.
        ChatBeanItem sending = new ChatBeanItem();
        List<ChatBeanItem> list = new java.util.ArrayList<>(Arrays.asList(new ChatBeanItem(), sending));
        assertEquals(1, list.indexOf(sending));
        assertTrue(list.remove(sending));
        assertEquals(1, list.size());
        assertFalse(list.contains(sending));
    }

    @Test
    public void aCustomMessageWithoutATypeOrNotParsedIsIgnored() {
        open(new Intent(RuntimeEnvironment.getApplication(), FastConsultChatActivity.class));
        // Three payloads, one with only an action, one with a type but nothing else, and one that
        // is not JSON, all give an empty result.
        assertEquals("[]", HomeActivityTest.custom("{\"action\":\"FinishCustomService\"}", "{\"type\":\"action\"}", "not json").toString());
    }

    @Test
    public void aPictureTheServerRefusesIsNotSent() throws Exception {
        FastConsultChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), FastConsultChatActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        function(chat, "相册");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A zero-byte file is the picture the server refuses; the chat shows the upload toast and
        // sends no IM message.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(chat, "empty.jpg", new byte[0]))));
        waitUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ImService.recentContacts(im).isEmpty());
    }

    @Test
    public void theQueueCountsWhoWaitsAheadAndASessionIsRatedOnceItIsOver() {
        // The same user asking twice gets the same session back.
        SessionInfo first = (SessionInfo) call(HttpUtil.createSession()).result;
        assertEquals(first.sessionId, ((SessionInfo) call(HttpUtil.createSession()).result).sessionId);
        // A second user logs in so that the next createSession queues behind the first.
        ImLogin.logIn(ImLogin.newUserId());
        SessionInfo second = (SessionInfo) call(HttpUtil.createSession()).result;
        assertEquals(first.waitNum + 1, second.waitNum);
        // waitMinute is five per place counting the caller; waitNum 3 gives (3 + 1) * 5 = 20.
        assertEquals((second.waitNum + 1) * 5, second.waitMinute);

        // Rating before the session ends fails, so call returns null and the toast carries the
        // server's reason.
        assertNull(call(HttpUtil.submitSessionAppraise(second.sessionId, 1, 10)));
        assertEquals("会话未结束，不能评价", ShadowToast.getTextOfLatestToast());
        call(HttpUtil.finishSession(second.sessionId));
        assertNotNull(call(HttpUtil.submitSessionAppraise(second.sessionId, 1, 10)));
        // A second rating of an already rated session is refused.
        assertNull(call(HttpUtil.submitSessionAppraise(second.sessionId, 2, 2)));
        assertEquals("该会话已评价", ShadowToast.getTextOfLatestToast());
        // Finishing the first user's session while the second user is logged in gets 会话不存在.
        assertNull(call(HttpUtil.finishSession(first.sessionId)));
        assertEquals("会话不存在", ShadowToast.getTextOfLatestToast());
    }

    /** The answer of a server call, or null when it failed. */
    @SuppressWarnings("unchecked")
    private static ResultInfo call(Observable observable) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Both callbacks store into the same reference, so the wait ends on success or error; the
        // casts pick subscribe(onNext, onError) on the raw Observable, and a Throwable later maps
        // to null.
        observable.subscribe((Action1<Object>) answer::set, (Action1<Throwable>) answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get() instanceof ResultInfo ? (ResultInfo) answer.get() : null;
    }

    /** Opens the chat; it is closed after the test, so that it does not answer later tests' events. */
    private FastConsultChatActivity open(Intent intent) {
        opened = Robolectric.buildActivity(FastConsultChatActivity.class, intent).setup();
        return opened.get();
    }

    @After
    public void tearDown() {
        // opened stays null in tests that call the server directly without building the chat.
        if (opened != null) {
            opened.destroy();
        }
    }

    /**
     * Sets the text, taps send, and then calls waitUntil with an always-true condition before
     * returning.
     */
    private static void send(FastConsultChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /**
     * Opens the plus panel and waits until the function list is visible, then clicks the entry
     * whose shown text is name.
     */
    private static void function(FastConsultChatActivity chat, String name) {
        chat.findViewById(R.id.tv_plus).performClick();
        TestSupport.waitUntil(() -> chat.findViewById(R.id.rv_function).getVisibility() == View.VISIBLE);
        clickText(chat.findViewById(R.id.rv_function), name);
    }

    /**
     * Last message in this user's IM history with other; an empty history makes get(-1) throw.
     */
    private IMMessage last(String other) {
        List<IMMessage> history = ImService.history(im, other);
        return history.get(history.size() - 1);
    }

    /**
     * Joins every item's content with '|' after each, so a contains check looks across all items;
     * a null content shows as null.
     */
    private static String contents(FastConsultChatActivity chat) {
        StringBuilder all = new StringBuilder();
        for (ChatBeanItem item : chat.getAdapter().getData()) {
            all.append(item.content).append('|');
        }
        return all.toString();
    }

    /**
     * First item of the given itemType in adapter order, or null if there is none.
     */
    private static ChatBeanItem item(FastConsultChatActivity chat, int type) {
        for (ChatBeanItem item : chat.getAdapter().getData()) {
            if (item.itemType == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Writes bytes to name in the activity's cache dir, replacing any file of that name, so the
     * chat can read it through a file Uri.
     */
    private static File file(Activity activity, String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Taps the clickable view that holds the shown text. */
    static void clickText(View root, String text) {
        // Climbs parents from the matched text view until one has a click listener, so a text
        // inside a row reaches the row's handler; it throws when no text matches or no ancestor is
        // clickable.
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no clickable " + text);
        }
        view.performClick();
    }

    /**
     * Depth-first, children in order; returns the first TextView whose whole text equals text, so
     * a partial match does not count.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
