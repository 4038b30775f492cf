/*
 * Holds one outgoing chat message and is parcelable so it can travel in intents or bundles;
 * SendMsgHelp turns its msgType into the IM type name and puts sessionId and enterFrom into the
 * message extension.
 */
package com.dj.health.tools.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message to send: the consult (session) it belongs to, its kind (IMMessageType), text or
 * file, sender and receiver IM accounts, and the screen it was sent from (enterFrom, 1 = the
 * customer-service chat).
 */
public class IMMessageInfo implements Parcelable {
    public int sessionId;
    public int msgType;
    public String extra;
    public long time;
    public String content;
    public String fromIM;
    public String toIM;
    public FileIMMessageInfo fileInfo;
    public int enterFrom;

    public IMMessageInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: sessionId, msgType, extra, time, content,
     * fromIM, toIM, fileInfo, enterFrom; a new field goes at the same place on both sides.
     */
    protected IMMessageInfo(Parcel in) {
        sessionId = in.readInt();
        msgType = in.readInt();
        extra = in.readString();
        time = in.readLong();
        content = in.readString();
        fromIM = in.readString();
        toIM = in.readString();
        // The class loader lets the parcel rebuild the nested FileIMMessageInfo; a null fileInfo
        // written by writeParcelable, as for a text message, reads back as null.
        fileInfo = in.readParcelable(FileIMMessageInfo.class.getClassLoader());
        enterFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeInt(msgType);
        dest.writeString(extra);
        dest.writeLong(time);
        dest.writeString(content);
        dest.writeString(fromIM);
        dest.writeString(toIM);
        dest.writeParcelable(fileInfo, flags);
        dest.writeInt(enterFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMMessageInfo> CREATOR = new Creator<IMMessageInfo>() {
        @Override
        public IMMessageInfo createFromParcel(Parcel in) {
            return new IMMessageInfo(in);
        }

        @Override
        public IMMessageInfo[] newArray(int size) {
            return new IMMessageInfo[size];
        }
    };
}
