/*
 * Exposes a view's layout-param width and height as getter and setter pairs, so an ObjectAnimator
 * can drive them by property name.
 */
package com.dj.drawbill.utils;

import android.view.View;

/**
 * Animate height of a view
 */
public class ViewWrapper {

    private View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    public int getHeight() {
        return view.getLayoutParams().height;
    }

    /**
     * requestLayout makes the new size apply on the next layout pass; the view must already have
     * layout params, or this throws.
     */
    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

}
