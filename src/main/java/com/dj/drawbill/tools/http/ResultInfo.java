/*
 * Holds one network response, made up of a success flag, an optional ErrorInfo, a typed data
 * payload, a forced flag and a message, and lets it be written to and rebuilt from an Android
 * Parcel.
 */
package com.dj.drawbill.tools.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络返回数据体
 */
public class ResultInfo<T> implements Parcelable {
    public boolean success;
    public ErrorInfo error;
    public T data;
    public boolean forced;
    public String message;

    public ResultInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: message, success, error,
     * forced. Any change to one method must be mirrored in the other, or every later field is
     * misread.
     */
    protected ResultInfo(Parcel in) {
        message = in.readString();
        success = in.readByte() != 0;
        error = in.readParcelable(ErrorInfo.class.getClassLoader());
        forced = in.readByte() != 0;
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // Each boolean is stored as a single byte, 1 or 0, and the constructor reads any non-zero
        // byte back as true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeParcelable(error, flags);
        dest.writeByte((byte) (forced ? 1 : 0));
    }
}
