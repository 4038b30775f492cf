// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only the members this project calls,
// under the (obfuscated) names it calls them.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Builds a day picker: a bar with cancel and submit texts over the date wheels.
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public String cancelText = "取消";
    public String submitText = "确定";
    public int cancelColor = Color.GRAY;
    public int submitColor = Color.BLUE;
    public int bgColor = Color.WHITE;
    public int titleBgColor = Color.WHITE;
    public View.OnClickListener cancelListener;
    public boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /** Cancel text. */
    public TimePickerBuilder b(String text) {
        cancelText = text;
        return this;
    }

    /** Submit text. */
    public TimePickerBuilder a(String text) {
        submitText = text;
        return this;
    }

    /** Cancel text colour. */
    public TimePickerBuilder c(int color) {
        cancelColor = color;
        return this;
    }

    /** Submit text colour. */
    public TimePickerBuilder b(int color) {
        submitColor = color;
        return this;
    }

    /** Background colour of the wheels. */
    public TimePickerBuilder d(int color) {
        bgColor = color;
        return this;
    }

    /** Background colour of the bar. */
    public TimePickerBuilder e(int color) {
        titleBgColor = color;
        return this;
    }

    /** Listener of the cancel text. */
    public TimePickerBuilder a(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Shown as a dialog (always so here). */
    public TimePickerBuilder a(boolean dialog) {
        return this;
    }

    /** Whether a touch outside closes the picker. */
    public TimePickerBuilder c(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** Builds the picker. */
    public TimePickerView a() {
        return new TimePickerView(this);
    }
}
