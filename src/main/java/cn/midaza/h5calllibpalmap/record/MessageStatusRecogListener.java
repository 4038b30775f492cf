package cn.midaza.h5calllibpalmap.record;

import android.os.Handler;

/**
 * Reports each step of a recognition to a Handler as a message: what is the status, obj the text
 * (the recognised text, or the error's description).
 */
public class MessageStatusRecogListener extends MyIRecogListener {
    public static final int STATUS_READY = 1;
    public static final int STATUS_SPEAKING = 2;
    public static final int STATUS_RECOGNITION = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_ERROR = 5;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, null);
    }

    @Override
    public void onAsrBegin() {
        send(STATUS_SPEAKING, null);
    }

    @Override
    public void onAsrEnd() {
        send(STATUS_RECOGNITION, null);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        send(STATUS_FINISHED, results.length > 0 ? results[0] : "");
    }

    @Override
    public void onAsrFinishError(int errorCode, String description) {
        send(STATUS_ERROR, description);
    }

    private void send(int status, String text) {
        if (handler != null) {
            handler.obtainMessage(status, text).sendToTarget();
        }
    }
}
