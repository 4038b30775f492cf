/*
 * Sets a reservation's action button from its status string. setStatus and setImgTextStatus differ
 * only in which statuses enter the consult, and both fall back to common for paying and for the
 * medical record. show puts an Integer action tag on the button, which
 * ReservationDetailPresenter.clickAction hands to ReservationUtil.
 */
package com.dj.health.tools;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dj.health.constants.Constants;

/**
 * The action button of a reservation for its state: its text and the action tag
 * (ReservationUtil); no action hides it.
 */
public class ConstantUtil {

    /** A video consult or a clinic booking. */
    public static void setStatus(String status, Context context, Button button) {
        // CALLED is checked only here; for an image-text consult that status goes to common.
        if (Constants.PAYED.equals(status) || Constants.CALLED.equals(status) || Constants.RUNNING_SEE.equals(status)
                || Constants.APPEAL_FAIL_RUNNING.equals(status)) {
            show(button, "进入诊室", ReservationUtil.ACTION_ENTER);
        } else {
            common(status, button);
        }
    }

    /** An image-text consult. */
    public static void setImgTextStatus(String status, Context context, Button button) {
        if (Constants.PAYED.equals(status) || Constants.RUNNING_SEE.equals(status) || Constants.APPEAL_FAIL_RUNNING.equals(status)) {
            show(button, "进入问诊", ReservationUtil.ACTION_ENTER);
        } else {
            common(status, button);
        }
    }

    private static void common(String status, Button button) {
        if (Constants.WAIT_PAY.equals(status)) {
            show(button, "立即支付", ReservationUtil.ACTION_PAY);
        } else if (Constants.ALREADY_SEE.equals(status)) {
            show(button, "全景病历", ReservationUtil.ACTION_MEDICAL_RECORD);
        } else {
            // Any other status, null included, hides the button, and its earlier text and tag stay
            // as they were.
            button.setVisibility(View.GONE);
        }
    }

    private static void show(Button button, String text, int action) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // The tag is an Integer, which is the type clickAction checks for before it acts.
        button.setTag(action);
    }
}
