/*
 * Base for screens under a title bar. initView finds tv_title so subclasses can set the title
 * text, and initListener makes btn_back finish the activity. The layout must contain both ids;
 * otherwise btn_back is null and initListener throws a NullPointerException.
 */
package com.dj.health.base;

import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * A screen under a title bar (btn_back, tv_title): back closes it.
 */
public class BaseTitleActivity extends BaseActivity {
    protected TextView tvTitle;

    @Override
    public void initView() {
        // Subclasses that override initView must call super, or tvTitle stays null.
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
