/*
 * Carries the two values of an H5 payment hand-off, callback and out_trade_no, as a Parcelable.
 * Both strings are written and read back in the same order, and either one may be null.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对接h5 支付服务
 */
public class H5PayInfo implements Parcelable {
    public String callback;
    public String out_trade_no;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callback);
        dest.writeString(this.out_trade_no);
    }

    public H5PayInfo() {
    }

    protected H5PayInfo(Parcel in) {
        this.callback = in.readString();
        this.out_trade_no = in.readString();
    }

    public static final Parcelable.Creator<H5PayInfo> CREATOR = new Parcelable.Creator<H5PayInfo>() {
        @Override
        public H5PayInfo createFromParcel(Parcel source) {
            return new H5PayInfo(source);
        }

        @Override
        public H5PayInfo[] newArray(int size) {
            return new H5PayInfo[size];
        }
    };
}
