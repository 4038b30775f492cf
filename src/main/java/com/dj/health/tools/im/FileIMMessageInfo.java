/*
 * Carries a picture or voice file's address and length across Android parcels, so it can travel
 * inside an IMMessageInfo between screens.
 */
package com.dj.health.tools.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The file of a picture or voice message: its uploaded address and, for voice, its seconds.
 */
public class FileIMMessageInfo implements Parcelable {
    public String url;
    public int runtime;

    public FileIMMessageInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, the address and then the seconds;
     * changing one side without the other shifts every value.
     */
    protected FileIMMessageInfo(Parcel in) {
        url = in.readString();
        runtime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(runtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileIMMessageInfo> CREATOR = new Creator<FileIMMessageInfo>() {
        @Override
        public FileIMMessageInfo createFromParcel(Parcel in) {
            return new FileIMMessageInfo(in);
        }

        @Override
        public FileIMMessageInfo[] newArray(int size) {
            return new FileIMMessageInfo[size];
        }
    };
}
