/*
 * Lets the user pick a start day and an end day. Tapping either field opens a date dialog that
 * writes the picked day into that field, and cancelling the dialog clears it. The OK button
 * requires both days and refuses a start that sorts after the end. It then posts
 * Event.SelectDateRangeEvent and closes.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.constants.Event;
import com.dj.health.tools.DateUtil;
import com.dj.health.tools.SelectTimeResultCallback;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a range of days, posted as Event.SelectDateRangeEvent.
 */
public class DateRangeActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView tvStart;
    private TextView tvEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range);
    }

    @Override
    public void initView() {
        // The BaseTitleActivity setup runs first, because it provides the tvTitle used on the next
        // line.
        super.initView();
        tvTitle.setText(R.string.txt_date_range);
        tvStart = findViewById(R.id.tv_start_time);
        tvEnd = findViewById(R.id.tv_end_time);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok, tvStart and tvEnd are given this listener, so any other id handled here is
        // one of the two text fields.
        if (v.getId() == R.id.btn_ok) {
            String start = tvStart.getText().toString();
            String end = tvEnd.getText().toString();
            if (StringUtil.isEmpty(start) || StringUtil.isEmpty(end)) {
                ToastUtil.showToast(this, getString(R.string.txt_choose_date_range));
            } else if (start.compareTo(end) > 0) {
                ToastUtil.showToast(this, getString(R.string.txt_date_range_wrong));
            } else {
                // Posting before finish hands the range to subscribers while this screen is
                // closing.
                EventBus.getDefault().post(new Event.SelectDateRangeEvent(start, end));
                finish();
            }
        } else {
            // The clicked field is kept in a final variable so the dialog callback writes back to
            // that same field.
            final TextView target = (TextView) v;
            DateUtil.showDateDialog(this, new SelectTimeResultCallback() {
                @Override
                public void result(String time) {
                    target.setText(time);
                }

                @Override
                public void cancel() {
                    // Cancelling empties the field, so pressing OK afterwards shows the
                    // choose-range toast.
                    target.setText("");
                }

                @Override
                public void dismiss() {
                }
            });
        }
    }
}
