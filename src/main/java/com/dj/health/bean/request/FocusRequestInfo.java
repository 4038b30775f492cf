/*
 * Holds a doctor's id, code and a collection flag as a request body and makes it parcelable. The
 * three strings are written and read in one fixed order, so changing that order in only one of
 * writeToParcel or the Parcel constructor shifts values into the wrong fields.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class FocusRequestInfo implements Parcelable {
    public String doctorId;
    public String doctorCode;
    public String collectionFlag;

    public FocusRequestInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorCode);
        dest.writeString(this.collectionFlag);
    }

    protected FocusRequestInfo(Parcel in) {
        this.doctorId = in.readString();
        this.doctorCode = in.readString();
        this.collectionFlag = in.readString();
    }

    public static final Creator<FocusRequestInfo> CREATOR = new Creator<FocusRequestInfo>() {
        @Override
        public FocusRequestInfo createFromParcel(Parcel source) {
            return new FocusRequestInfo(source);
        }

        @Override
        public FocusRequestInfo[] newArray(int size) {
            return new FocusRequestInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells the framework the parcel holds no file descriptors.
        return 0;
    }
}
