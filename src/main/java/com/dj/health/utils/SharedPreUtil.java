/*
 * Saves and reads strings in one private preferences file named by NAME; a key that was never
 * saved reads back as an empty string.
 */
package com.dj.health.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings.
 */
public class SharedPreUtil {

    private static final String NAME = "dj_health";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the values in memory at once and writes them to disk later, so a getString
     * right after already sees the new value.
     */
    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }
}
