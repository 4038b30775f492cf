package com.dj.health.tools.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dj.health.utils.Util;
import com.netease.nimlib.sdk.ImClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM: starts the IM client, logs the user in and out, hands incoming messages to
 * MsgHandlerManager on the main thread and reads the user's conversations.
 */
public class IMManager {

    private static IMManager mInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean parseCustom;
    private ImClient.MessageObserver observer;

    public static synchronized IMManager getInstance() {
        if (mInstance == null) {
            mInstance = new IMManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        ImClient.init(context);
    }

    /**
     * Custom messages (actions from the hospital) are handed on as their own type from now on.
     */
    public void registerParser() {
        parseCustom = true;
    }

    public void registerObserver() {
        if (observer != null) {
            return;
        }
        observer = new ImClient.MessageObserver() {
            @Override
            public void onMessage(IMMessage message) {
                final MsgBaseInfo msg = toMsgInfo(message);
                if (BaseLiveMsgHandler.TYPE_CUSTOM.equals(msg.type) && !parseCustom) {
                    msg.type = "text";
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MsgHandlerManager.getInstance().dispatch(msg);
                    }
                });
            }
        };
        ImClient.observeMessages(observer, true);
    }

    public void login(String imId, String imToken) {
        ImClient.login(imId, imToken);
    }

    public void logout() {
        ImClient.logout();
    }

    public int getUnreadCount() {
        return ImClient.getUnreadCount();
    }

    /** The user's conversations, the newest first. */
    public List<RecentContact> getRecentContacts() {
        return ImClient.queryRecentContacts();
    }

    /** The messages with another account, oldest first; they count as read from now on. */
    public List<MsgBaseInfo> getHistory(String account) {
        List<MsgBaseInfo> list = new ArrayList<>();
        for (IMMessage message : ImClient.queryMessageHistory(account)) {
            list.add(toMsgInfo(message));
        }
        markRead(account);
        return list;
    }

    /** The messages from another account count as read. */
    public void markRead(String account) {
        ImClient.clearUnreadCount(account);
    }

    public static MsgBaseInfo toMsgInfo(IMMessage message) {
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.msgId = message.getUuid();
        msg.from = message.getFromAccount();
        msg.to = message.getSessionId();
        msg.type = message.getMsgType();
        msg.content = message.getContent();
        msg.time = message.getTime();
        msg.sendTime = Util.longToDate(message.getTime());
        if ("image".equals(msg.type)) {
            msg.msgtype = IMMessageType.MSG_TYPE_IMAGE;
            msg.imageUrl = message.getAttachUrl();
        } else if ("audio".equals(msg.type)) {
            msg.msgtype = IMMessageType.MSG_TYPE_AUDIO;
            msg.fileUrl = message.getAttachUrl();
            msg.runtime = message.getDuration();
        } else {
            msg.msgtype = IMMessageType.MSG_TYPE_TEXT;
        }
        return msg;
    }
}
