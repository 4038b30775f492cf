package com.dj.health.tools.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.ImClient;

/**
 * The app's IM: starts the IM client, logs the user in and out, and hands incoming messages to
 * MsgHandlerManager on the main thread.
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
            public void onMessage(String fromAccount, String type, String content, long time) {
                final MsgBaseInfo msg = new MsgBaseInfo();
                msg.from = fromAccount;
                msg.type = BaseLiveMsgHandler.TYPE_CUSTOM.equals(type) && !parseCustom ? "text" : type;
                msg.content = content;
                msg.time = time;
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
}
