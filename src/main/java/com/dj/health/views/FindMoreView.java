package com.dj.health.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * A section title of the home tab with its hint and a "more" text; type 1 is doctors (the more text
 * opens the consult tab), 2 departments (the department list).
 */
public class FindMoreView extends LinearLayout {
    private int type;
    private TextView tvTitle;
    private TextView tvHint;
    private TextView tvMore;

    public FindMoreView(Context context) {
        this(context, null);
    }

    public FindMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_find_more, this, true);
        tvTitle = findViewById(R.id.tv_title);
        tvHint = findViewById(R.id.tv_hint);
        tvMore = findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // all doctors: the consult tab, as the search box reaches it
                    EventBus.getDefault().post(new Event.HomeTabSwitchEvent(1, false));
                } else if (type == 2) {
                    IntentUtil.startDeptList(getContext());
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setHintText(String text) {
        tvHint.setText(text);
    }

    public void setMoreText(String text) {
        tvMore.setText(text);
    }

    public void setMoreShow(boolean show) {
        tvMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
