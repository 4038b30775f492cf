/*
 * Holds a voice message's file location and its length in seconds, and passes them through a
 * Parcel as one string followed by one int.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice message: its file (a local path, or the uploaded address) and its length in seconds.
 */
public class Recorder implements Parcelable {
    public String filePath;
    public int runtime;

    public Recorder() {
    }

    /**
     * Reads in the same order writeToParcel writes, path first and then runtime; swapping either
     * side alone would misread both values.
     */
    protected Recorder(Parcel in) {
        filePath = in.readString();
        runtime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(runtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recorder> CREATOR = new Creator<Recorder>() {
        @Override
        public Recorder createFromParcel(Parcel in) {
            return new Recorder(in);
        }

        @Override
        public Recorder[] newArray(int size) {
            return new Recorder[size];
        }
    };
}
