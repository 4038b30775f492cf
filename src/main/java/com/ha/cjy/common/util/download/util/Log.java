/*
 * Writes a debug line; a null message is logged as "null".
 */
package com.ha.cjy.common.util.download.util;

/**
 * Debug logging.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
