// Stand-in for the IM service SDK (a hosted service, not to be had): the app's client of the IM
// service stand-in (ImService). It keeps the logged-in account, sends as that account, hands
// incoming messages to the registered observers and reads the account's conversations and unread
// counts. Only what the app's IM wrapper (com.dj.health.tools.im) calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ImClient {

    public interface MessageObserver {
        void onMessage(IMMessage message);
    }

    private static Context appContext;
    private static String account;
    private static final List<MessageObserver> observers = new ArrayList<>();
    private static final ImService.Receiver receiver = new ImService.Receiver() {
        @Override
        public void onMessage(IMMessage message) {
            List<MessageObserver> targets;
            synchronized (ImClient.class) {
                targets = new ArrayList<>(observers);
            }
            for (MessageObserver observer : targets) {
                observer.onMessage(message);
            }
        }
    };

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void login(String imAccount, String token) {
        if (appContext == null) {
            throw new IllegalStateException("ImClient.init was not called");
        }
        logout();
        account = imAccount;
        ImService.connect(account, receiver);
    }

    public static synchronized void logout() {
        if (account != null) {
            ImService.disconnect(account, receiver);
        }
        account = null;
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized void observeMessages(MessageObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /**
     * Sends as the logged-in account; null when no account is logged in.
     */
    public static IMMessage sendMessage(String to, String msgType, String content, String attachUrl, int duration,
                                        String extension) {
        String from = getAccount();
        return from == null ? null : ImService.send(from, to, msgType, content, attachUrl, duration, extension);
    }

    public static List<RecentContact> queryRecentContacts() {
        String me = getAccount();
        return me == null ? new ArrayList<RecentContact>() : ImService.recentContacts(me);
    }

    public static List<IMMessage> queryMessageHistory(String other) {
        String me = getAccount();
        return me == null ? new ArrayList<IMMessage>() : ImService.history(me, other);
    }

    public static int getUnreadCount() {
        String me = getAccount();
        return me == null ? 0 : ImService.unreadCount(me);
    }

    public static void clearUnreadCount(String other) {
        String me = getAccount();
        if (me != null) {
            ImService.clearUnread(me, other);
        }
    }
}
