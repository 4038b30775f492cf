// Stand-in for the IM service SDK (a hosted service, not to be had here): one in-process client
// that keeps the logged-in account, hands incoming messages to the registered observers and counts
// the unread ones. Only what the app's IM wrapper (com.dj.health.tools.im) calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ImClient {

    public interface MessageObserver {
        void onMessage(String fromAccount, String type, String content, long time);
    }

    private static Context appContext;
    private static String account;
    private static int unread;
    private static final List<MessageObserver> observers = new ArrayList<>();

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return appContext != null;
    }

    public static synchronized void login(String imAccount, String token) {
        if (appContext == null) {
            throw new IllegalStateException("ImClient.init was not called");
        }
        account = imAccount;
        unread = 0;
    }

    public static synchronized void logout() {
        account = null;
        unread = 0;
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
     * Delivers a message to the logged-in account, as the service would.
     */
    public static void receive(String fromAccount, String type, String content) {
        List<MessageObserver> targets;
        synchronized (ImClient.class) {
            if (account == null) {
                return;
            }
            unread++;
            targets = new ArrayList<>(observers);
        }
        for (MessageObserver observer : targets) {
            observer.onMessage(fromAccount, type, content, System.currentTimeMillis());
        }
    }

    public static synchronized int getUnreadCount() {
        return unread;
    }

    public static synchronized void clearUnreadCount() {
        unread = 0;
    }
}
