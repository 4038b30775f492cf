/*
 * Describes one work shift: an id, a name, start and end hours, a sort position, a maximum count,
 * a code, a default flag, a remark and a holiday flag. It passes between components as a
 * Parcelable, with writeToParcel and the Parcel constructor handling the ten fields in the same
 * order.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShiftTypeInfo implements Parcelable {
    public int shiftId;
    public String name;
    /**
     * Hours are floats, so fractional values can be stored; nothing here checks that startHour
     * comes before endHour.
     */
    public float startHour;
    public float endHour;
    public int sortOrder;
    public int maxCount;
    public String code;
    public boolean defaultFlag;
    public String remark;
    public boolean holiday;

    /**
     * Leaves numbers 0, strings null and both flags false.
     */
    public ShiftTypeInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout: int, string, two floats, two ints, string, byte, string, byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shiftId);
        dest.writeString(this.name);
        dest.writeFloat(this.startHour);
        dest.writeFloat(this.endHour);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.maxCount);
        dest.writeString(this.code);
        // defaultFlag and holiday each travel as one byte, 1 for true.
        dest.writeByte(this.defaultFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeByte(this.holiday ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in exactly the write order; any nonzero byte reads as true.
     */
    protected ShiftTypeInfo(Parcel in) {
        this.shiftId = in.readInt();
        this.name = in.readString();
        this.startHour = in.readFloat();
        this.endHour = in.readFloat();
        this.sortOrder = in.readInt();
        this.maxCount = in.readInt();
        this.code = in.readString();
        this.defaultFlag = in.readByte() != 0;
        this.remark = in.readString();
        this.holiday = in.readByte() != 0;
    }

    public static final Creator<ShiftTypeInfo> CREATOR = new Creator<ShiftTypeInfo>() {
        @Override
        public ShiftTypeInfo createFromParcel(Parcel source) {
            return new ShiftTypeInfo(source);
        }

        @Override
        public ShiftTypeInfo[] newArray(int size) {
            return new ShiftTypeInfo[size];
        }
    };
}
