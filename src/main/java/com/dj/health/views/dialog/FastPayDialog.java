package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Why an unpaid charge cannot be paid here (OK only).
 */
public class FastPayDialog extends TipsDialog {

    public FastPayDialog(@NonNull Context context) {
        super(context);
    }

    public static FastPayDialog showDialog(Context context) {
        FastPayDialog dialog = new FastPayDialog(context);
        dialog.show();
        dialog.setOnlyOk();
        return dialog;
    }
}
