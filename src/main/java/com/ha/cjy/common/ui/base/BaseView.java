/*
 * Vertical LinearLayout base that runs initView, initData and initListener once, in that order,
 * from its constructor.
 */
package com.ha.cjy.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose constructor runs initView, initData and initListener.
 */
public abstract class BaseView extends LinearLayout {
    protected Context mContext;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        // The hooks run inside the superclass constructor, so a subclass's field initializers and
        // constructor body have not run yet when they execute.
        initView();
        initData();
        initListener();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
