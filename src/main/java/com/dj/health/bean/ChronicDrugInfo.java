/*
 * Holds one drug of a chronic prescription as Parcelable. isSelected travels with the parcel, so a
 * drug ticked on one screen arrives ticked on the next. amount is kept as text and is never
 * computed with here.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drug of a chronic-disease prescription; isSelected marks it ticked for renewal.
 */
public class ChronicDrugInfo implements Parcelable {
    public String code;
    public String name;
    public String spec;
    public String amount;
    public String unit;
    public boolean isSelected;

    public ChronicDrugInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; both sides must change
     * together.
     */
    protected ChronicDrugInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
        spec = in.readString();
        amount = in.readString();
        unit = in.readString();
        // The selection is stored as a byte: 1 or 0 on write, and any non-zero value reads as
        // true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(spec);
        dest.writeString(amount);
        dest.writeString(unit);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChronicDrugInfo> CREATOR = new Creator<ChronicDrugInfo>() {
        @Override
        public ChronicDrugInfo createFromParcel(Parcel in) {
            return new ChronicDrugInfo(in);
        }

        @Override
        public ChronicDrugInfo[] newArray(int size) {
            return new ChronicDrugInfo[size];
        }
    };
}
