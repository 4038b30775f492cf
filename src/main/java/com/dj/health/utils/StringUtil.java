/*
 * True for a null or zero-length string, as TextUtils.isEmpty decides.
 */
package com.dj.health.utils;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
