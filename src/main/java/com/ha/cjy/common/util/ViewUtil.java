/*
 * Sets a view's margins in place, but only when its layout params support margins.
 */
package com.ha.cjy.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtil {

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params lack margins are left unchanged; setting the params again makes the
        // view lay out with the new margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }
}
