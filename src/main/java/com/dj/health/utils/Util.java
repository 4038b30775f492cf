package com.dj.health.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class Util {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The resource id of each item of a typed array resource.
     */
    public static int[] getStringConfig(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * Whether this is the build of the hospital "jyfy" (the flavor's prefix).
     */
    public static boolean isJyfy(Context context) {
        return DJHealthApplication.APP_HOSPITAL_FLAVOR.startsWith("jyfy");
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getSimpleTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * The day that many days from today (negative: back), as yyyy-MM-dd.
     */
    public static String getTomorrowTime(int days) {
        return getPastTime(Calendar.DATE, days);
    }

    /**
     * Today moved by amount of a Calendar field (e.g. MONTH, -1), as yyyy-MM-dd.
     */
    public static String getPastTime(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Money with two decimals.
     */
    public static String getPercentString2Point(double money) {
        return String.format(Locale.CHINA, "%.2f", money);
    }

    public static String getHosptialName(Context context) {
        return context.getString(R.string.app_name);
    }
}
