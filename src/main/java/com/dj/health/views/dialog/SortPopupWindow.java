package com.dj.health.views.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A drop-down under a filter bar holding one sort view; the callback hears when it closes.
 */
public class SortPopupWindow extends PopupWindow {
    public interface PopupWindowCallback {
        void onDismiss();
    }

    private final FrameLayout container;
    private PopupWindowCallback callback;

    public SortPopupWindow(Activity activity) {
        super(activity);
        container = new FrameLayout(activity);
        container.setBackgroundColor(0x66000000);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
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
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(PopupWindowCallback callback) {
        this.callback = callback;
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
