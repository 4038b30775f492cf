package com.ha.cjy.common.util;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Collection;

/**
 * General helpers.
 */
public class Util {

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The resource id of each item of a typed array resource. */
    public static int[] getResourceIds(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
