package com.dj.health.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dj.health.DJHealthApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import com.dj.health.R;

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
     * Whether this is the build of the hospital "zsy" (the flavor's prefix), which asks for no name
     * or ID number at registration.
     */
    public static boolean isZsy(Context context) {
        return DJHealthApplication.APP_HOSPITAL_FLAVOR.startsWith("zsy");
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String longToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Whether this is the build of the hospital "czyy" (the flavor's prefix).
     */
    public static boolean isCzyy(Context context) {
        return DJHealthApplication.APP_HOSPITAL_FLAVOR.startsWith("czyy");
    }

    /** An amount of money with two decimals (50 -> "50.00"). */
    public static String getPercentString2Point(Object amount) {
        if (amount == null) {
            return "0.00";
        }
        return new java.math.BigDecimal(String.valueOf(amount)).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The pull-to-refresh spinner in the app's colour.
     */
    public static void setRefreshColor(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(com.dj.health.R.color.colorPrimary);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" date-time, or null when it is not one.
     */
    public static Date strToDateLong(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * yyyy-MM-dd.
     */
    public static String parseDateToYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 周一 ... 周日.
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 上午 before noon, else 下午.
     */
    public static String getDuringDay(int hour) {
        return hour < 12 ? "上午" : "下午";
    }

    /**
     * HH:mm.
     */
    public static String getTime(int hour, int minute) {
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    /**
     * The yyyy-MM-dd of a calendar day.
     */
    public static String getDate(com.haibin.calendarview.Calendar calendar) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    /**
     * Today, yyyy-MM-dd.
     */
    public static String getSimpleTime() {
        return dateToStr(new Date());
    }

    /**
     * The day so many days after today, yyyy-MM-dd.
     */
    public static String getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateToStr(calendar.getTime());
    }

    /**
     * yyyy-MM-dd.
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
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
