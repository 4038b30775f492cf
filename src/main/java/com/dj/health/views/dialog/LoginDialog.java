/*
 * Prompts for login in a centred dialog 80% of the screen wide; the login button closes it and
 * opens the login screen through the owner activity, and cancel only closes it. showDialog keeps
 * the latest prompt in a static field and records the calling activity as owner when the context
 * is an Activity. With any other context no owner is set, so the login button only closes the
 * prompt.
 */
package com.dj.health.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.tools.IntentUtil;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.ScreenUtil;

/**
 * "Please log in" prompt: log in opens the login screen, cancel closes the prompt.
 */
public class LoginDialog extends BaseDialog {
    /**
     * Latest prompt made by showDialog, used to close a duplicate on the same activity.
     */
    private static LoginDialog dialog;

    private TextView btnLogin;
    private TextView btnCancel;

    public LoginDialog(@NonNull Context context) {
        super(context);
    }

    public LoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoginDialog showDialog(Context context) {
        // one prompt at a time on a screen
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == context) {
            dialog.dismiss();
        }
        // A new prompt is built on every call; one still showing on a different activity is left
        // open.
        dialog = new LoginDialog(context, R.style.style_dialog);
        if (context instanceof Activity) {
            // the dialog's own context is a theme wrapper: the activity opens the login screen
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        // Adjusts the window's gravity and width before the content view is set.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        // Example: a 1080-pixel-wide screen gives an 864-pixel dialog; the int cast drops any
        // fraction.
        attributes.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null));
        btnLogin = findViewById(R.id.btn_login);
        btnCancel = findViewById(R.id.btn_cancel);
    }

    @Override
    public void initListener() {
        super.initListener();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // With no owner activity the prompt just closes and no login screen opens.
                if (getOwnerActivity() != null) {
                    IntentUtil.startLogin(getOwnerActivity());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
