/*
 * Shows a single centred hint, 80% of the screen wide, with one OK button that closes it. Unlike
 * the other dialogs in this package, showDialog returns a hint that is still showing instead of
 * replacing it, and dismissDialog both closes the hint and forgets it.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.ScreenUtil;

/**
 * "No network" hint, shown while the network is down.
 */
public class NetworkHintDialog extends BaseDialog {
    private static NetworkHintDialog dialog;

    public NetworkHintDialog(@NonNull Context context) {
        super(context);
    }

    public NetworkHintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static NetworkHintDialog showDialog(Context context) {
        // A null context yields null instead of a dialog, so callers must check the result.
        if (context == null) {
            return null;
        }
        if (dialog != null && dialog.isShowing()) {
            // Repeated calls while the hint is up return the same dialog, so this method keeps at
            // most one hint on screen.
            return dialog;
        }
        dialog = new NetworkHintDialog(context, R.style.style_dialog);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when OK has already closed the hint, so the next showDialog builds a fresh
        // one.
        dialog = null;
    }

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_network_hint, null));
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
