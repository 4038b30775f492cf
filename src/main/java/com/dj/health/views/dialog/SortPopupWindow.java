/*
 * Wraps the filter view a caller adds in a white, full-width popup that closes on an outside
 * touch, and passes its dismissal on to an optional PopupWindowCallback.
 */
package com.dj.health.views.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dj.health.R;

/**
 * The drop-down below a list's sort bar that holds one filter view.
 */
public class SortPopupWindow extends PopupWindow {
    private final FrameLayout container;
    /**
     * May be null or set after construction; it is read only when the popup closes.
     */
    private PopupWindowCallback callback;

    /**
     * Told when the drop-down closes.
     */
    public interface PopupWindowCallback {
        void onDismiss();
    }

    public SortPopupWindow(Activity activity) {
        super(activity);
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.white);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable lets the popup take key input, so the back key closes it.
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public void addView(View view) {
        // Views stack in the FrameLayout; adding a second view without removing the first shows
        // both on top of each other.
        container.addView(view);
    }

    public void setCallback(PopupWindowCallback callback) {
        this.callback = callback;
    }

    public void dismissDialog() {
        // The check makes a call on an already closed popup do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
