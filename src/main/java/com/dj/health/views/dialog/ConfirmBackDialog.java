/*
 * Wraps TipsDialog so each button press is broadcast on the default EventBus as a
 * ConfirmBackEvent, true for OK and false for Cancel. The caller sets the texts on the returned
 * dialog.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks to confirm; the answer is posted as Event.ConfirmBackEvent (isBack true when confirmed).
 */
public class ConfirmBackDialog extends TipsDialog {

    public ConfirmBackDialog(@NonNull Context context) {
        super(context);
    }

    public static ConfirmBackDialog showDialog(Context context) {
        ConfirmBackDialog dialog = new ConfirmBackDialog(context);
        dialog.show();
        // TipsDialog dismisses itself before calling this listener, so the event is posted after
        // the dialog has closed.
        dialog.setBtnClickListener(new BtnClickListener() {
            @Override
            public void clickOk() {
                EventBus.getDefault().post(new Event.ConfirmBackEvent(true));
            }

            @Override
            public void clickCancel() {
                EventBus.getDefault().post(new Event.ConfirmBackEvent(false));
            }
        });
        return dialog;
    }
}
