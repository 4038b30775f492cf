/*
 * Builds a vertical column of option rows from key/value entries and posts the tapped entry,
 * together with this view's type, on the default EventBus, so the type travels with every pick.
 */
package com.dj.health.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A list of options (job titles, states, ...); a pick is posted as Event.SelectSortJobtitleEvent
 * with this view's type.
 */
public class JobtitleSortView extends LinearLayout {
    /**
     * Tag sent with each pick; the click handler reads this field when the row is tapped, not when
     * it is bound, so a later setType also changes rows already built.
     */
    private int type;

    public JobtitleSortView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void bindData(ArrayList<BaseKeyVauleInfo> data) {
        // Earlier rows are dropped, so a second bind replaces the list rather than appending; an
        // empty list leaves the view empty, and a null list throws in the loop.
        removeAllViews();
        for (final BaseKeyVauleInfo info : data) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_sort_option, this, false);
            row.setText(info.name);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.SelectSortJobtitleEvent(type, info));
                }
            });
            addView(row);
        }
    }
}
