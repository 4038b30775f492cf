/*
 * Helpers shared by the chat screens; where the work is asynchronous, they report through EventBus
 * events instead of return values. Customer-service messages are kept through SharedPreUtil as one
 * JSON array per chat kind and IM id, under the key built by key. Saving reads the whole array,
 * appends to it and writes it back, and loading posts it as Event.MsgChatHistoryEvent. Uploads
 * post success or failure as events that carry the chat item. sendMsgAgain rebuilds an IM message
 * from a chat item, sends it through SendMsgHelp and posts the updated item.
 */
package com.dj.health.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dj.health.DJHealthApplication;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.Recorder;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.im.FileIMMessageInfo;
import com.dj.health.tools.im.IMMessageInfo;
import com.dj.health.tools.im.IMMessageType;
import com.dj.health.tools.im.SendMsgHelp;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.SharedPreUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;

/**
 * Chat messages: the customer-service chat's messages kept on the device, building messages to send,
 * uploading pictures and voice, sending again.
 */
public class ChatMsgUtil {

    /** The kind of chat whose messages are kept on the device: the customer-service chat. */
    public static final int TYPE_FAST_CONSULT = 1;

    /**
     * Example: type 1 and IM id "abc" give "chat_msg_1_abc", so each IM user's chats of each kind
     * are stored apart.
     */
    private static String key(int type, String imId) {
        return "chat_msg_" + type + "_" + imId;
    }

    /**
     * Posts Event.MsgChatHistoryEvent with the messages of that kind of chat kept for the IM user.
     */
    public static void getFastConsultChatMsg(int type) {
        // Reads the list of the logged-in IM user; a stored string that StringUtil counts as empty
        // gives a new empty list, so the event carries a list rather than null.
        String json = SharedPreUtil.getString(DJHealthApplication.getInstance(),
                key(type, LoginManager.getInstance().getIMToken().imId));
        List<ChatBeanItem> list = StringUtil.isEmpty(json) ? new ArrayList<ChatBeanItem>()
                : JSON.parseArray(json, ChatBeanItem.class);
        EventBus.getDefault().post(new Event.MsgChatHistoryEvent(list));
    }

    /**
     * The user's own message of a customer-service session, to keep on the device.
     */
    public static ChatBeanItem createFastConsultChatMsg(int sessionId, String content, String path, String userIMId) {
        ChatBeanItem item = new ChatBeanItem();
        item.itemType = ChatBeanItem.RIGHT_TYPE;
        // A random UUID gives each kept item its own id.
        item.msgId = UUID.randomUUID().toString();
        item.sessionId = sessionId;
        // The session id fills reservationId as well.
        item.reservationId = sessionId;
        item.content = content;
        item.imgPath = path;
        item.sendMsgImId = userIMId;
        // sendTime is the current time as formatted by Util.longToDate.
        item.sendTime = Util.longToDate(System.currentTimeMillis());
        return item;
    }

    public static void saveFastConsultChatMsg(ChatBeanItem item) {
        Context context = DJHealthApplication.getInstance();
        // The key uses the item's sender IM id, so getFastConsultChatMsg finds the item only when
        // that id is the logged-in user's.
        String key = key(TYPE_FAST_CONSULT, item.sendMsgImId);
        String json = SharedPreUtil.getString(context, key);
        List<ChatBeanItem> list = StringUtil.isEmpty(json) ? new ArrayList<ChatBeanItem>()
                : JSON.parseArray(json, ChatBeanItem.class);
        // Read, append, write: the whole list is parsed, grows by one and is stored again, and an
        // item already present is added a second time.
        list.add(item);
        SharedPreUtil.put(context, key, JSON.toJSONString(list));
    }

    public static IMMessageInfo createFastNormalMsg(int sessionId, int msgType, String extra, long time, String content,
                                                    String fromIM, String toIM, FileIMMessageInfo fileInfo) {
        IMMessageInfo info = new IMMessageInfo();
        info.sessionId = sessionId;
        info.msgType = msgType;
        info.extra = extra;
        // A time of 0 means now, so the current milliseconds are used.
        info.time = time == 0L ? System.currentTimeMillis() : time;
        info.content = content;
        info.fromIM = fromIM;
        info.toIM = toIM;
        info.fileInfo = fileInfo;
        return info;
    }

    /**
     * Uploads a chat picture; Event.UploadPicEvent tells the result (path: the picture's address).
     */
    public static void uploadPic(File file, final ChatBeanItem item) {
        try {
            // A request error and an exception while setting up the request both post a failed
            // UploadPicEvent carrying the item, so the listener hears of a failure either way.
            HttpUtil.uploadPicture(file).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    EventBus.getDefault().post(new Event.UploadPicEvent(false, null, item));
                }

                @Override
                public void onNext(Object o) {
                    // The result is read as the uploaded picture's address string.
                    EventBus.getDefault().post(new Event.UploadPicEvent(true, (String) ((ResultInfo) o).result, item));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new Event.UploadPicEvent(false, null, item));
        }
    }

    /**
     * Uploads a voice recording; Event.UploadVoiceEvent carries a recorder with the uploaded address
     * and a chat item of it.
     */
    public static void uploadVoice(final Recorder recorder) {
        // The item is built here, marked as the user's own message, and travels with both the
        // success and the failure event.
        final ChatBeanItem item = new ChatBeanItem();
        item.itemType = ChatBeanItem.RIGHT_TYPE;
        item.recorder = recorder;
        try {
            HttpUtil.uploadVoice(new File(recorder.filePath)).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    EventBus.getDefault().post(new Event.UploadVoiceEvent(false, recorder, item));
                }

                @Override
                public void onNext(Object o) {
                    // Success posts a new Recorder with the uploaded address and the original
                    // runtime, while failure posts the original recorder with its local file path.
                    Recorder uploaded = new Recorder();
                    uploaded.filePath = (String) ((ResultInfo) o).result;
                    uploaded.runtime = recorder.runtime;
                    EventBus.getDefault().post(new Event.UploadVoiceEvent(true, uploaded, item));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new Event.UploadVoiceEvent(false, recorder, item));
        }
    }

    /**
     * Turns the chat's input footer (and everything in it) on or off.
     */
    public static void setChatFooter(Context context, View footer, boolean enable) {
        footer.setEnabled(enable);
        if (footer instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) footer;
            // Recurses into each child, so every view below the footer gets the same enabled
            // state.
            for (int i = 0; i < group.getChildCount(); i++) {
                setChatFooter(context, group.getChildAt(i), enable);
            }
        }
    }

    /**
     * Sends a message that failed before to toIM; Event.SendMsgResultEvent carries the item with its
     * new state.
     */
    public static void sendMsgAgain(int sessionId, String toIM, ChatBeanItem item, boolean isGroup) {
        // Text is the default; image and audio items carry their address in a FileIMMessageInfo,
        // and audio also carries its runtime.
        int msgType = IMMessageType.MSG_TYPE_TEXT;
        FileIMMessageInfo fileInfo = null;
        if (ChatBeanItem.MSG_TYPE_IMAGE.equals(item.getMsgType())) {
            msgType = IMMessageType.MSG_TYPE_IMAGE;
            fileInfo = new FileIMMessageInfo();
            fileInfo.url = item.imgPath;
        } else if (ChatBeanItem.MSG_TYPE_AUDIO.equals(item.getMsgType())) {
            msgType = IMMessageType.MSG_TYPE_AUDIO;
            fileInfo = new FileIMMessageInfo();
            fileInfo.url = item.recorder.filePath;
            fileInfo.runtime = item.recorder.runtime;
        }
        // Time 0 makes createFastNormalMsg use the current time, and the sender is the logged-in
        // IM id.
        IMMessageInfo info = createFastNormalMsg(sessionId, msgType, "", 0L, item.content,
                LoginManager.getInstance().getIMToken().imId, toIM, fileInfo);
        IMMessage message = SendMsgHelp.sendMsg(info, isGroup);
        // A null message counts as a failure: sendSuccess becomes false, while msgId and sendAgain
        // keep their old values.
        item.sendSuccess = message != null;
        if (message != null) {
            item.msgId = message.getUuid();
            item.sendAgain = false;
        }
        // The message, even when null, and the built info are attached to the item before the
        // event is posted.
        item.setYxImMessage(message);
        item.setImMessageInfo(info);
        EventBus.getDefault().post(new Event.SendMsgResultEvent(item));
    }
}
