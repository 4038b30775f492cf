/*
 * Wraps a single prescNo String so it can be passed in a Parcel; writeToParcel writes it and the
 * protected constructor, reached through CREATOR, reads it back.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class PrescNoRequestInfo implements Parcelable {
    public String prescNo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null prescNo is written as a null String and comes back as null.
        dest.writeString(this.prescNo);
    }

    public PrescNoRequestInfo() {
    }

    protected PrescNoRequestInfo(Parcel in) {
        this.prescNo = in.readString();
    }

    public static final Creator<PrescNoRequestInfo> CREATOR = new Creator<PrescNoRequestInfo>() {
        @Override
        public PrescNoRequestInfo createFromParcel(Parcel source) {
            return new PrescNoRequestInfo(source);
        }

        @Override
        public PrescNoRequestInfo[] newArray(int size) {
            return new PrescNoRequestInfo[size];
        }
    };
}
