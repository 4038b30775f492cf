/*
 * Bottom tab bar inflated from a layout that holds a RadioGroup of tabs and an unread-count badge.
 * Every change of the checked tab, made by a tap or by check(id), goes through the group's
 * checked-change listener, which passes the checked view id to the callback.
 */
package com.dj.health.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;

/**
 * The home screen's bottom tabs (home, consult, message, personal centre) with the unread badge on
 * the message tab. Checking a tab, by a tap or by check(id), reports it to the callback.
 */
public class IndexBottomNavView extends FrameLayout {

    public interface OnClickTabCallback {
        void clickTab(int id);
    }

    private RadioGroup rgTabs;
    private TextView tvCount;
    private OnClickTabCallback callback;

    public IndexBottomNavView(Context context) {
        this(context, null);
    }

    public IndexBottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_index_bottom_nav, this, true);
        rgTabs = findViewById(R.id.rg_tabs);
        tvCount = findViewById(R.id.tv_count);
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // NO_ID comes when the group is cleared. That case, and any change made before
                // setCallback, is not reported.
                if (callback != null && checkedId != View.NO_ID) {
                    callback.clickTab(checkedId);
                }
            }
        });
    }

    public void setCallback(OnClickTabCallback callback) {
        this.callback = callback;
    }

    public void check(int id) {
        // Checking the id that is already checked is no change, so the callback is not called
        // again.
        rgTabs.check(id);
    }

    public int getCheckedId() {
        return rgTabs.getCheckedRadioButtonId();
    }

    public void setCount(int count) {
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as "99+". A count of zero or less hides the badge but still sets
        // its text.
        tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
