package com.ha.cjy.common.util;

/**
 * String helpers.
 */
public class StringUtil {

    /** True for null or length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
