package com.ha.cjy.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 helpers.
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
