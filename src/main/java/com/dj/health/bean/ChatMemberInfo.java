/*
 * Holds one group-consult member, its IM account and name, as Parcelable. imId is written before
 * name and read back in the same order. Either field may be null; writeString and readString carry
 * a null through the parcel unchanged.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a group consult room: the IM account and the name.
 */
public class ChatMemberInfo implements Parcelable {
    public String imId;
    public String name;

    public ChatMemberInfo() {
    }

    protected ChatMemberInfo(Parcel in) {
        imId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imId);
        dest.writeString(name);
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
