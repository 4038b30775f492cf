/*
 * Describes one order type entry with code, names, category, parent code, unit and status text,
 * plus a sort position and an enabled flag. It passes between components as a Parcelable:
 * writeToParcel and the Parcel constructor handle the nine fields in the same order, and CREATOR
 * hands the constructor to the framework.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderTypeInfo implements Parcelable {
    public String code;
    public String name;
    public String alias;
    public String category;
    /**
     * Stored as given; nothing here resolves it to another entry or checks it.
     */
    public String parentCode;
    public String unit;
    public String status;
    /**
     * sortOrder and enabled have no accessors and are reached only as public fields.
     */
    public int sortOrder;
    public boolean enabled;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Leaves every string null, sortOrder 0 and enabled false until the fields are set.
     */
    public OrderTypeInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings from code to status, then sortOrder as an int and enabled as one byte,
     * and the constructor below reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.category);
        dest.writeString(this.parentCode);
        dest.writeString(this.unit);
        dest.writeString(this.status);
        dest.writeInt(this.sortOrder);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel read for read, or every later field would take a neighbor's value.
     */
    protected OrderTypeInfo(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.alias = in.readString();
        this.category = in.readString();
        this.parentCode = in.readString();
        this.unit = in.readString();
        this.status = in.readString();
        this.sortOrder = in.readInt();
        // Any nonzero byte reads as enabled.
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderTypeInfo> CREATOR = new Parcelable.Creator<OrderTypeInfo>() {
        @Override
        public OrderTypeInfo createFromParcel(Parcel source) {
            return new OrderTypeInfo(source);
        }

        @Override
        public OrderTypeInfo[] newArray(int size) {
            return new OrderTypeInfo[size];
        }
    };
}
