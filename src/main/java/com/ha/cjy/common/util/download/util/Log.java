package com.ha.cjy.common.util.download.util;

/**
 * Debug logging.
 */
public class Log {

    public static void b(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
