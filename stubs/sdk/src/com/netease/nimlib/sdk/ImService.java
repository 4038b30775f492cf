// Stand-in for the hosted IM service itself (not to be had), plain Java: it keeps every
// conversation between two accounts, the names of the accounts and the unread counts, and delivers
// a message to its receiver while that account is logged in. The app reaches it through ImClient;
// the hospital server stand-in and the tests send through it as other accounts (servicers, doctors).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImService {

    /** A logged-in client of an account. */
    public interface Receiver {
        void onMessage(IMMessage message);
    }

    private static final Map<String, List<IMMessage>> conversations = new HashMap<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final Map<String, String> nicks = new HashMap<>();
    private static final Map<String, Receiver> online = new HashMap<>();

    private ImService() {
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    public static synchronized void setNick(String account, String nick) {
        nicks.put(account, nick);
    }

    public static synchronized String getNick(String account) {
        String nick = nicks.get(account);
        return nick == null ? account : nick;
    }

    /**
     * Sends a message from one account to another; it is kept and, if the receiver is online, delivered. A message
     * without a sender or a receiver is taken quietly and goes nowhere: null.
     */
    public static IMMessage send(String from, String to, String msgType, String content, String attachUrl,
                                 int duration, String extension) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return null;
        }
        IMMessage message = new IMMessage(from, to, msgType, content, attachUrl, duration, extension);
        Receiver receiver;
        synchronized (ImService.class) {
            List<IMMessage> conversation = conversations.get(key(from, to));
            if (conversation == null) {
                conversation = new ArrayList<>();
                conversations.put(key(from, to), conversation);
            }
            conversation.add(message);
            String unreadKey = to + ">" + from;
            unread.put(unreadKey, unread.containsKey(unreadKey) ? unread.get(unreadKey) + 1 : 1);
            receiver = online.get(to);
        }
        if (receiver != null) {
            receiver.onMessage(message);
        }
        return message;
    }

    /** The messages between two accounts, oldest first. */
    public static synchronized List<IMMessage> history(String account, String other) {
        List<IMMessage> conversation = conversations.get(key(account, other));
        return conversation == null ? new ArrayList<IMMessage>() : new ArrayList<>(conversation);
    }

    /** The conversations of an account, the one with the newest message first. */
    public static synchronized List<RecentContact> recentContacts(String account) {
        List<RecentContact> contacts = new ArrayList<>();
        for (Map.Entry<String, List<IMMessage>> e : conversations.entrySet()) {
            String[] pair = e.getKey().split("\\|");
            if (!pair[0].equals(account) && !pair[1].equals(account)) {
                continue;
            }
            String other = pair[0].equals(account) ? pair[1] : pair[0];
            List<IMMessage> messages = e.getValue();
            contacts.add(new RecentContact(other, getNick(other), messages.get(messages.size() - 1),
                    unreadCount(account, other)));
        }
        contacts.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return contacts;
    }

    public static synchronized int unreadCount(String account, String other) {
        Integer count = unread.get(account + ">" + other);
        return count == null ? 0 : count;
    }

    public static synchronized int unreadCount(String account) {
        int count = 0;
        for (Map.Entry<String, Integer> e : unread.entrySet()) {
            if (e.getKey().startsWith(account + ">")) {
                count += e.getValue();
            }
        }
        return count;
    }

    public static synchronized void clearUnread(String account, String other) {
        unread.remove(account + ">" + other);
    }

    static synchronized void connect(String account, Receiver receiver) {
        online.put(account, receiver);
    }

    static synchronized void disconnect(String account, Receiver receiver) {
        online.remove(account, receiver);
    }
}
