// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): builds a date picker, under
// the setter names the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener selectListener;
    public View.OnClickListener cancelListener;
    public String cancelText = "取消";
    public String submitText = "确定";
    public int cancelColor;
    public int submitColor;
    public int titleBgColor;
    public int bgColor;
    public boolean cyclic;
    public boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /** The cancel button's listener. */
    public TimePickerBuilder setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** The cancel button's text. */
    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    /** The confirm button's text. */
    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    /** Whether the wheels wrap around. */
    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** Whether a touch outside closes the picker. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** The cancel button's text colour. */
    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /** The confirm button's text colour. */
    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    /** The title bar's background colour. */
    public TimePickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    /** The wheels' background colour. */
    public TimePickerBuilder setBgColor(int color) {
        bgColor = color;
        return this;
    }

    /** Builds the picker. */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
