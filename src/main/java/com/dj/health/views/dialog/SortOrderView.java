/*
 * Lists sort options as tappable rows in a vertical column and posts the tapped entry as a
 * SelectSortEvent on the default EventBus; unlike JobtitleSortView, no type is attached to the
 * event.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The sort orders of a doctor list; a pick is posted as Event.SelectSortEvent.
 */
public class SortOrderView extends LinearLayout {

    public SortOrderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bindData(List<BaseKeyVauleInfo> data) {
        // Rebinding replaces the old rows; a null list throws in the loop.
        removeAllViews();
        for (final BaseKeyVauleInfo info : data) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_sort_option, this, false);
            row.setText(info.name);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.SelectSortEvent(info));
                }
            });
            addView(row);
        }
    }
}
