package com.ha.cjy.common.util.app;

import android.content.Context;

/**
 * Package helpers.
 */
public class PackageUtil {

    /** The package name. */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
