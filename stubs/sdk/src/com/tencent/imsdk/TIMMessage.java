// Stand-in for the Tencent IM SDK's message (a hosted service, not to be had): only its type and
// time, which the app's chat row reads.
package com.tencent.imsdk;

public class TIMMessage {
    private final long timestamp;

    public TIMMessage(long timestamp) {
        this.timestamp = timestamp;
    }

    /** When the message was sent. */
    public long timestamp() {
        return timestamp;
    }
}
