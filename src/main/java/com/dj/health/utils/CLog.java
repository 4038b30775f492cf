/*
 * Writes error logs, and a null message is logged as the text "null".
 */
package com.dj.health.utils;

import android.util.Log;

/**
 * App log.
 */
public class CLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
