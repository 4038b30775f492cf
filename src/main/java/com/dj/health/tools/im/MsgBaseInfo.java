package com.dj.health.tools.im;

/**
 * An IM message as the app handles it: who sent it, its type ("text", "custom", ...), its content
 * (for a custom message the JSON of an IMMsgInfo) and when.
 */
public class MsgBaseInfo {
    public String from;
    public String type;
    public String content;
    public long time;
}
