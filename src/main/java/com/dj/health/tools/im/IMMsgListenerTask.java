/*
 * Reads the IM unread count on the main thread every five seconds and posts it on EventBus until
 * stopped.
 */
package com.dj.health.tools.im;

import android.os.Handler;
import android.os.Looper;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * While started, posts the unread IM message count (Event.MsgNoticeEvent) every few seconds.
 */
public class IMMsgListenerTask {

    private static final long PERIOD_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new Event.MsgNoticeEvent(IMManager.getInstance().getUnreadCount()));
            // The tick reschedules itself, so a single post keeps the loop running until
            // removeCallbacks.
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public void startTimer() {
        // Removing first makes a second start restart the loop instead of running two loops that
        // would post twice as often.
        stopTimer();
        handler.post(tick);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
