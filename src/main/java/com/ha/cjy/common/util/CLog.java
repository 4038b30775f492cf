/*
 * Logs debug-level messages; a null message is logged as the text "null".
 */
package com.ha.cjy.common.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class CLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
