/*
 * Gives dialogs a fixed setup order: the title bar is removed, then three empty hooks run once
 * inside onCreate, so subclasses override only the hooks they need.
 */
package com.ha.cjy.common.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Dialog base: onCreate calls initDataBeforeView, initView and initListener.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the hooks, since a window feature must be requested before content is
        // set, and initView is where content would be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initDataBeforeView();
        initView();
        initListener();
    }

    public void initDataBeforeView() {
    }

    public void initView() {
    }

    public void initListener() {
    }
}
