// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a date picker in a dialog with
// a cancel and a confirm button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private OnDismissListener dismissListener;

    public TimePickerView(final TimePickerBuilder builder) {
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.titleBgColor != 0) {
            bar.setBackgroundColor(builder.titleBgColor);
        }
        final Button cancel = button(builder, builder.cancelText, builder.cancelColor);
        final Button submit = button(builder, builder.submitText, builder.submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // builder.cyclic is never read, so setCyclic has no effect in this stub, which shows one
        // DatePicker; in Android-PickerView, setCyclic makes the date wheels wrap around.
        final DatePicker picker = new DatePicker(builder.context);
        if (builder.bgColor != 0) {
            picker.setBackgroundColor(builder.bgColor);
        }
        root.addView(bar);
        root.addView(picker);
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
                Calendar date = Calendar.getInstance();
                date.clear();
                date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (builder.selectListener != null) {
                    builder.selectListener.onTimeSelect(date.getTime(), v);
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

    private static Button button(TimePickerBuilder builder, String text, int color) {
        Button button = new Button(builder.context);
        button.setText(text);
        if (color != 0) {
            button.setTextColor(color);
        }
        return button;
    }

    /** Told when the picker closes, whichever way. */
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the picker. */
    public void show() {
        dialog.show();
    }
}
