/*
 * Carries the error part of a server answer across Parcels, so it can travel in Intents or
 * Bundles. HttpUtil reads it from the answer's "error" field and copies its message into the
 * result.
 */
package com.dj.drawbill.tools.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The error part of a server answer; code 0 means none.
 */
public class ErrorInfo implements Parcelable {
    public int code;
    public String message;

    public ErrorInfo() {
    }

    /**
     * Reads code and then message, in the same order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    protected ErrorInfo(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel in) {
            return new ErrorInfo(in);
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };
}
