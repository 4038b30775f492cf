package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a consultation room's chat group.
 */
public class ChatMemberInfo implements Parcelable {

    public ChatMemberInfo() {
    }

    protected ChatMemberInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatMemberInfo> CREATOR = new Creator<ChatMemberInfo>() {
        @Override
        public ChatMemberInfo createFromParcel(Parcel in) {
            return new ChatMemberInfo(in);
        }

        @Override
        public ChatMemberInfo[] newArray(int size) {
            return new ChatMemberInfo[size];
        }
    };
}
