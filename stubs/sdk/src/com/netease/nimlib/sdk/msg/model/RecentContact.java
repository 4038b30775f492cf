// Stand-in for the IM service SDK's recent contact (a hosted service, not to be had): one
// conversation of an account, with its last message and the count of messages not yet read.
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {
    private final String contactId;
    private final String nick;
    private final IMMessage lastMessage;
    private final int unreadCount;

    public RecentContact(String contactId, String nick, IMMessage lastMessage, int unreadCount) {
        this.contactId = contactId;
        this.nick = nick;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    /** The contact's name as set on the service, or the account when none is set. */
    public String getNick() {
        return nick;
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTime() {
        return lastMessage.getTime();
    }
}
