package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dj.health.bean.IMMsgInfo;
import com.ha.cjy.common.ui.base.BaseDialog;

/**
 * "The doctor is calling you" popup; its views come with the messages issue.
 */
public class CallPatientDialog extends BaseDialog {

    public CallPatientDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CallPatientDialog showDialog(Context context) {
        return new CallPatientDialog(context, com.dj.health.R.style.style_dialog);
    }

    public CallPatientDialog bindData(IMMsgInfo msgInfo) {
        return this;
    }
}
