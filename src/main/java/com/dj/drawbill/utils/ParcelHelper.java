package com.dj.drawbill.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Copies of Parcelable beans.
 */
public class ParcelHelper {

    /**
     * A deep copy made by writing the bean into a Parcel and reading it back; null for null.
     */
    public static Object copy(Parcelable source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
