package com.dj.health.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dj.health.R;

/**
 * The hospital's colours on shared pieces of the screens.
 */
public class ImageChangeUtil {

    /**
     * The view gets the hospital's colour as an oval background.
     */
    public static void changeOvalBg(Context context, View view) {
        if (view == null) {
            return;
        }
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        view.setBackground(oval);
    }
}
