/*
 * Runs the subclass's initView, initData and initListener, in that order, each time either
 * setContentView overload is called. It also hides the soft keyboard on a touch-down that lands
 * outside the focused EditText and outside every view registered with addExcludeView.
 */
package com.ha.cjy.common.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base: initView, initData and initListener run right after the content view is set.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Whether the status bar height is taken into account (no effect here). */
    protected boolean calcuStatusBar = true;
    /**
     * Views whose touches leave the keyboard open; filled only through addExcludeView.
     */
    private final List<View> excludeViews = new ArrayList<>();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
    }

    /** A touch on this view does not hide the soft keyboard. */
    protected void addExcludeView(View view) {
        excludeViews.add(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so moves and lifts never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText && !isTouchOn(focus, ev) && !isTouchOnExcluded(ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOnExcluded(MotionEvent ev) {
        for (View view : excludeViews) {
            if (isTouchOn(view, ev)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTouchOn(View view, MotionEvent ev) {
        Rect rect = new Rect();
        // A view that is not shown or has no visible area never counts as touched.
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
