/*
 * Shared slot for the one message handler; IMManager's observer calls dispatch on the main thread.
 */
package com.dj.health.tools.im;

/**
 * Holds the handler that incoming IM messages are given to.
 */
public class MsgHandlerManager {

    private static MsgHandlerManager mInstance;
    private BaseLiveMsgHandler handler;

    public static synchronized MsgHandlerManager getInstance() {
        if (mInstance == null) {
            mInstance = new MsgHandlerManager();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier handler; passing null stops delivery.
     */
    public void binderIMsgHandler(BaseLiveMsgHandler handler) {
        this.handler = handler;
    }

    public void dispatch(MsgBaseInfo msg) {
        // With no bound handler the message is dropped, not queued.
        if (handler != null) {
            handler.handle(msg);
        }
    }
}
