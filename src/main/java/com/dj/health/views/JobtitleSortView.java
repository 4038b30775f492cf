package com.dj.health.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A list of options to sort or filter by; a pick posts Event.SelectSortJobtitleEvent with the type of
 * the list and the option.
 */
public class JobtitleSortView extends LinearLayout {
    private int type;
    private BaseKeyVauleInfo selected;

    public JobtitleSortView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void bindData(ArrayList<BaseKeyVauleInfo> list) {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (final BaseKeyVauleInfo info : list) {
            TextView item = new TextView(getContext());
            item.setText(info.name);
            item.setTextSize(15);
            item.setPadding(padding * 2, padding, padding, padding);
            item.setTextColor(getResources().getColor(R.color.text_black));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(info);
                    EventBus.getDefault().post(new Event.SelectSortJobtitleEvent(type, info));
                }
            });
            item.setTag(info);
            addView(item);
        }
    }

    private void select(BaseKeyVauleInfo info) {
        selected = info;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setTextColor(getResources().getColor(item.getTag() == selected ? R.color.color_home_red : R.color.text_black));
        }
    }
}
