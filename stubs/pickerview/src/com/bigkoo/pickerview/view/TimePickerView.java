// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only the members this project calls,
// under the (obfuscated) names it calls them.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

/**
 * A dialog with a cancel / submit bar over a date picker; submit reports the picked day.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final DatePicker datePicker;
    private OnDismissListener dismissListener;

    public TimePickerView(final TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        final TextView cancel = text(builder.cancelText, builder.cancelColor, Gravity.START);
        final TextView submit = text(builder.submitText, builder.submitColor, Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        datePicker = new DatePicker(builder.context);
        root.addView(datePicker);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (builder.timeSelectListener != null) {
                    builder.timeSelectListener.onTimeSelect(day.getTime(), v);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(TimePickerView.this);
                }
            }
        });
    }

    private TextView text(String text, int color, int gravity) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(gravity);
        int padding = (int) (14 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Listener told when the picker closes (after a pick, a cancel or a touch outside). */
    public void a(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the picker. */
    public void d() {
        dialog.show();
    }
}
