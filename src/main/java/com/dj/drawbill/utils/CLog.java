/*
 * Static logging calls that take a tag and a message; every level method has an empty body and d
 * only forwards to debug, so no call produces output.
 */
package com.dj.drawbill.utils;

public class CLog {
    public static final boolean DEBUG = false;

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warning(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
