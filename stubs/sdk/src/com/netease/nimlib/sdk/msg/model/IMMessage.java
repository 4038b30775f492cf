// Stand-in for the IM service SDK's message (a hosted service, not to be had): one message of a
// conversation between two accounts, as the service stamped it (uuid, time).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.UUID;

public class IMMessage implements Serializable {
    private final String uuid = UUID.randomUUID().toString();
    private final long time = System.currentTimeMillis();
    private final String fromAccount;
    private final String sessionId;
    private final String msgType;
    private final String content;
    private final String attachUrl;
    private final int duration;
    private final String extension;

    /**
     * @param msgType "text", "image", "audio" or "custom" (content is then the JSON of an action)
     * @param attachUrl the picture or voice file of an image or audio message
     * @param duration seconds of an audio message
     * @param extension JSON the sender adds, or null
     */
    public IMMessage(String fromAccount, String sessionId, String msgType, String content, String attachUrl,
                     int duration, String extension) {
        this.fromAccount = fromAccount;
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
        this.attachUrl = attachUrl;
        this.duration = duration;
        this.extension = extension;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTime() {
        return time;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    /** The account the message was sent to. */
    public String getSessionId() {
        return sessionId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public int getDuration() {
        return duration;
    }
}
