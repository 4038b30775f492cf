package com.dj.health.tools.im;

/**
 * Kinds of chat message; the same numbers as MsgBaseInfo.msgtype.
 */
public class IMMessageType {
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_AUDIO = 3;
}
