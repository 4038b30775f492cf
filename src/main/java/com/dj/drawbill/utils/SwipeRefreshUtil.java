/*
 * Sets a SwipeRefreshLayout's progress colours to the app's primary and primary-dark colour
 * resources.
 */
package com.dj.drawbill.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dj.drawbill.R;

public class SwipeRefreshUtil {

    public static void applyColorScheme(SwipeRefreshLayout swipeLayout) {
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
    }
}
