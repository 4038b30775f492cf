/*
 * Keeps at most one Dialog at a time inside a singleton. The static show calls resolve an Activity
 * from the given Context, falling back to ActivitysManager's top activity. A dialog that is still
 * showing for the same activity is reused; otherwise the old dialog is dismissed and a new one is
 * built. The hide calls dismiss the dialog and drop every reference to it and its activity. The
 * returned instance lets callers chain setMessage onto the current view.
 */
package com.ha.cjy.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ha.cjy.common.ui.ActivitysManager;

/**
 * One app-wide modal progress dialog behind static show and hide calls.
 */
public class LoadingDialog {
    private static final String DEFAULT_MESSAGE = "加载中...";
    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private Dialog dialog;
    /**
     * The activity the current dialog was built for, compared in showDialog to decide whether the
     * dialog can be reused.
     */
    private Activity owner;
    /**
     * Set by createView and nulled by hideDialog, so setMessage does nothing when no dialog
     * exists.
     */
    private TextView messageView;

    private LoadingDialog() {
    }

    public static LoadingDialog showLoading(Context context) {
        return showLoading(context, true);
    }

    public static LoadingDialog showLoading(Context context, boolean cancelable) {
        INSTANCE.showDialog(context, cancelable);
        return INSTANCE;
    }

    public static LoadingDialog show(Context context) {
        return showLoading(context);
    }

    public static void hideLoading() {
        INSTANCE.hideDialog();
    }

    public static void dismissLoading() {
        hideLoading();
    }

    public static void dismiss() {
        hideLoading();
    }

    /** Sets the message; an empty one hides the text. */
    public LoadingDialog setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    private void showDialog(Context context, boolean cancelable) {
        Activity activity = findActivity(context);
        if (activity == null) {
            activity = ActivitysManager.getInstance().getTopActivity();
        }
        // With no usable activity the call returns early, and any earlier dialog is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same activity and still showing: only cancelable is updated, and the message keeps
        // whatever setMessage last gave it.
        if (dialog != null && dialog.isShowing() && owner == activity) {
            dialog.setCancelable(cancelable);
            return;
        }
        // Dismisses the previous dialog even when it belongs to a different activity, keeping a
        // single dialog app-wide.
        hideDialog();
        owner = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView(activity));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the rounded box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Touches outside never cancel; the back key cancels only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
        messageView = null;
    }

    private View createView(Context context) {
        // Sizes are given in dp and converted with density; at density 2 the padding is 40 px, the
        // minimum width 220 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (110 * density));
        GradientDrawable background = new GradientDrawable();
        // Black with 0xCC alpha, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, (int) (10 * density), 0, 0);
        messageView.setText(DEFAULT_MESSAGE);
        box.addView(messageView);
        return box;
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts such as a theme wrapper around an activity; a context with no
        // activity in its chain, such as the application, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
