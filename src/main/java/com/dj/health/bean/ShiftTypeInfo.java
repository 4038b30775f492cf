/*
 * Holds one kind of doctor's shift and passes it through a Parcel. writeToParcel and the Parcel
 * constructor handle the five fields in the same order: the name, the price as a double, the
 * duration and its unit as text, and the consult type.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of a doctor's shift: its name, price and length, and the consult type ("imgtext", "video").
 */
public class ShiftTypeInfo implements Parcelable {
    public String name;
    public double realPrice;
    public String duration;
    public String durationUnit;
    public String imType;

    public ShiftTypeInfo() {
    }

    /**
     * Any field added or reordered must change here and in writeToParcel alike, since a Parcel
     * matches values by position alone and a mismatch would, for example, read the price's bytes
     * as a string.
     */
    protected ShiftTypeInfo(Parcel in) {
        name = in.readString();
        realPrice = in.readDouble();
        duration = in.readString();
        durationUnit = in.readString();
        imType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(realPrice);
        dest.writeString(duration);
        dest.writeString(durationUnit);
        dest.writeString(imType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShiftTypeInfo> CREATOR = new Creator<ShiftTypeInfo>() {
        @Override
        public ShiftTypeInfo createFromParcel(Parcel in) {
            return new ShiftTypeInfo(in);
        }

        @Override
        public ShiftTypeInfo[] newArray(int size) {
            return new ShiftTypeInfo[size];
        }
    };
}
