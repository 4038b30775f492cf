package com.dj.health.tools.im;

/**
 * An IM message as the app handles it: who sent it to whom, its type ("text", "image", "audio",
 * "custom", ...), its content (for a custom message the JSON of an IMMsgInfo) and when. msgtype is
 * 1 for text, 2 for a picture (imageUrl) and 3 for voice (fileUrl, runtime in seconds).
 */
public class MsgBaseInfo {
    public String msgId;
    public String from;
    public String to;
    public String type;
    public String content;
    public long time;
    public String sendTime;
    public int msgtype;
    public String imageUrl;
    public String fileUrl;
    public int runtime;
}
