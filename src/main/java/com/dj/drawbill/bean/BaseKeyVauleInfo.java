/*
 * Parcelable holder of a name and a position, written and read as one string and then one int.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dictionary item by name; position is where it was shown in its tag row.
 */
public class BaseKeyVauleInfo implements Parcelable {
    public String name;
    public int position;

    public BaseKeyVauleInfo() {
    }

    protected BaseKeyVauleInfo(Parcel in) {
        // Must read in the order writeToParcel writes, name then position; a new field has to take
        // the same place in both methods.
        name = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<BaseKeyVauleInfo> CREATOR = new Creator<BaseKeyVauleInfo>() {
        @Override
        public BaseKeyVauleInfo createFromParcel(Parcel in) {
            return new BaseKeyVauleInfo(in);
        }

        @Override
        public BaseKeyVauleInfo[] newArray(int size) {
            return new BaseKeyVauleInfo[size];
        }
    };
}
