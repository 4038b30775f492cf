/*
 * Shows and sends chat messages with one IM account. If the intent carries a reservation, loadRoom
 * fetches the room by reservation id, and that supplies the account, the title and whether the
 * input footer is hidden; otherwise the account and title come straight from the intent. In both
 * cases loadHistory reads the stored messages for the account and maps them through toItem into
 * left or right rows. Sent texts are added to the list at once, and incoming ones arrive as
 * EventBus events. The account field links history, sending and the filtering of incoming
 * messages, so it must be set before any of them.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.ChatListAdapter;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.Recorder;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.ChatMsgUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.im.BaseLiveMsgHandler;
import com.dj.health.tools.im.IMManager;
import com.dj.health.tools.im.IMMessageType;
import com.dj.health.tools.im.MsgBaseInfo;
import com.dj.health.tools.im.SendMsgHelp;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.voice.MediaManager;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The chat with one IM account (a doctor): its messages, sending text, messages arriving. Opened for
 * a reservation, it shows that consult's chat, read only once the consult is over.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Intent extra holding the IM account to chat with; used only when no reservation is passed.
     */
    public static final String DATA_ACCOUNT = "data_account";
    /**
     * Intent extra holding the title shown in that same case.
     */
    public static final String DATA_NAME = "data_name";
    /**
     * Intent extra holding a ReservationInfo; when present, it takes precedence over the two
     * extras above.
     */
    public static final String DATA_RESERVATION = "data_reservation";

    private RecyclerView recyclerView;
    private EditText etContent;
    private TextView tvTitle;
    private ChatListAdapter adapter;
    /**
     * The other side's IM account; in reservation mode it stays null until the room info has
     * arrived.
     */
    private String account;
    /**
     * 0 unless the activity was opened for a reservation; it is put into every message sent.
     */
    private int reservationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        etContent = findViewById(R.id.et_content);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatListAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        // Registration is undone in onDestroy; without this call onMsgChatInfoEvent receives
        // nothing.
        EventBus.getDefault().register(this);
        ReservationInfo reservation = getIntent().getParcelableExtra(DATA_RESERVATION);
        if (reservation != null) {
            reservationId = reservation.id;
            loadRoom();
        } else {
            account = getIntent().getStringExtra(DATA_ACCOUNT);
            tvTitle.setText(getIntent().getStringExtra(DATA_NAME));
            loadHistory();
        }
    }

    private void loadRoom() {
        try {
            // A raw Subscriber is used, so onNext casts the result to GetRoomInfoRespInfo itself.
            HttpUtil.getRoomInfoById(String.valueOf(reservationId), 0).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    // A null room leaves the title, footer and history untouched.
                    GetRoomInfoRespInfo room = (GetRoomInfoRespInfo) ((ResultInfo) o).result;
                    if (room == null) {
                        return;
                    }
                    account = room.doctor;
                    tvTitle.setText(room.doctor_name);
                    // A read-only room hides the footer with the input and send button, so the
                    // chat can only be viewed.
                    findViewById(R.id.layout_footer).setVisibility(room.isOnlyRead ? View.GONE : View.VISIBLE);
                    loadHistory();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHistory() {
        List<ChatBeanItem> items = new ArrayList<>();
        // Custom-type messages are filtered out; every other message becomes one row.
        for (MsgBaseInfo msg : IMManager.getInstance().getHistory(account)) {
            // custom messages are actions (calls, notices), not part of the chat
            if (!BaseLiveMsgHandler.TYPE_CUSTOM.equals(msg.type)) {
                items.add(toItem(msg));
            }
        }
        adapter.setNewData(items);
        // max keeps the position valid when the list is empty: size 0 gives -1, which becomes 0.
        recyclerView.scrollToPosition(Math.max(0, items.size() - 1));
    }

    private static ChatBeanItem toItem(MsgBaseInfo msg) {
        ChatBeanItem item = new ChatBeanItem();
        // Messages sent by the logged-in user go on the right and all others on the left.
        item.itemType = LoginManager.getInstance().isMe(msg.from) ? ChatBeanItem.RIGHT_TYPE : ChatBeanItem.LEFT_TYPE;
        item.msgId = msg.msgId;
        item.sendMsgImId = msg.from;
        item.sendTime = msg.sendTime;
        // Each row carries one payload: an image URL, an audio file with its length, or otherwise
        // text content.
        if (msg.msgtype == IMMessageType.MSG_TYPE_IMAGE) {
            item.imgPath = msg.imageUrl;
        } else if (msg.msgtype == IMMessageType.MSG_TYPE_AUDIO) {
            item.recorder = new Recorder();
            item.recorder.filePath = msg.fileUrl;
            item.recorder.runtime = msg.runtime;
        } else {
            item.content = msg.content;
        }
        return item;
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_send) {
            send(etContent.getText().toString());
        }
    }

    private void send(String text) {
        // Blank input is rejected, but a non-blank text is sent untrimmed.
        if (StringUtil.isEmpty(text.trim())) {
            ToastUtil.showToast(this, getString(R.string.txt_input_hint));
            return;
        }
        // A null return is treated as a failed send, and the input is kept for another try.
        IMMessage message = SendMsgHelp.sendMsg(ChatMsgUtil.createFastNormalMsg(reservationId, IMMessageType.MSG_TYPE_TEXT,
                "", 0L, text, LoginManager.getInstance().getIMToken().imId, account, null), false);
        if (message == null) {
            ToastUtil.showToast(this, getString(R.string.txt_send_failed));
            return;
        }
        // The sent message goes through IMManager.toMsgInfo, so it renders like a history row.
        addItem(toItem(IMManager.toMsgInfo(message)));
        etContent.setText("");
    }

    private void addItem(ChatBeanItem item) {
        adapter.addData(item);
        // Scrolls to the row just added.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgChatInfoEvent(Event.FastConsultMsgChatInfoEvent event) {
        // Only the last message in the event's list is handled.
        MsgBaseInfo msg = event.chatInfos.get(event.chatInfos.size() - 1);
        // Messages from other accounts are ignored; messages from this chat are marked read before
        // they are shown.
        if (msg.from.equals(account)) {
            IMManager.getInstance().markRead(account);
            addItem(toItem(msg));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // An image tap opens a viewer holding just that image at index 0, and a voice tap plays
        // the row's audio file.
        ChatBeanItem item = (ChatBeanItem) adapter.getItem(position);
        if (view.getId() == R.id.iv_image) {
            List<String> paths = new ArrayList<>();
            paths.add(item.imgPath);
            IntentUtil.startShowImage(this, paths, 0);
        } else if (view.getId() == R.id.layout_voice) {
            MediaManager.playSound(item.recorder.filePath, null);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the audio player so that no sound keeps playing after the chat closes.
        MediaManager.release();
        super.onDestroy();
    }
}
