/*
 * Holds the details of a room that links a doctor and a patient: queue number, start time,
 * remaining seconds, status, read-only and group flags, and an optional member list. It carries
 * them across an Android Parcel. writeToParcel and the Parcel constructor walk the same nineteen
 * fields in the same order, so a new field must be added at the same position in both.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.ChatMemberInfo;

import java.util.List;

public class GetRoomInfoRespInfo implements Parcelable {

    public String im_type;
    public String video_channel;
    public String doctor;
    public int doctor_id;
    public String doctor_code;
    public String doctor_name;
    public String doctor_avatar;
    public int patient_id;
    public String patient;
    public String patient_name;
    public String patient_avatar;
    public String reservationId;
    /**
     * The empty-string default holds only for objects made with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever was written, which can be null.
     */
    public String queueNo = "";
    public boolean isOnlyRead;
    public String start_time;
    public long remain_seconds;
    public String status;
    public boolean isGroup;
    public List<ChatMemberInfo> groupMembers;

    /**
     * Returns true only when im_type is exactly "imgtext", compared case-sensitively; im_type must
     * be non-null or this throws NullPointerException.
     */
    public boolean isPicText() {
        return im_type.equals("imgtext");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.im_type);
        dest.writeString(this.video_channel);
        dest.writeString(this.doctor);
        dest.writeInt(this.doctor_id);
        dest.writeString(this.doctor_code);
        dest.writeString(this.doctor_name);
        dest.writeString(this.doctor_avatar);
        dest.writeInt(this.patient_id);
        dest.writeString(this.patient);
        dest.writeString(this.patient_name);
        dest.writeString(this.patient_avatar);
        dest.writeString(this.reservationId);
        dest.writeString(this.queueNo);
        // Each flag is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isOnlyRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.start_time);
        // remain_seconds is a long and must be read back with readLong; reading it any other way
        // would shift every later field.
        dest.writeLong(this.remain_seconds);
        dest.writeString(this.status);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.groupMembers);
    }

    public GetRoomInfoRespInfo() {
    }

    protected GetRoomInfoRespInfo(Parcel in) {
        this.im_type = in.readString();
        this.video_channel = in.readString();
        this.doctor = in.readString();
        this.doctor_id = in.readInt();
        this.doctor_code = in.readString();
        this.doctor_name = in.readString();
        this.doctor_avatar = in.readString();
        this.patient_id = in.readInt();
        this.patient = in.readString();
        this.patient_name = in.readString();
        this.patient_avatar = in.readString();
        this.reservationId = in.readString();
        this.queueNo = in.readString();
        this.isOnlyRead = in.readByte() != 0;
        this.start_time = in.readString();
        this.remain_seconds = in.readLong();
        this.status = in.readString();
        this.isGroup = in.readByte() != 0;
        this.groupMembers = in.createTypedArrayList(ChatMemberInfo.CREATOR);
    }

    public static final Creator<GetRoomInfoRespInfo> CREATOR = new Creator<GetRoomInfoRespInfo>() {
        @Override
        public GetRoomInfoRespInfo createFromParcel(Parcel source) {
            return new GetRoomInfoRespInfo(source);
        }

        @Override
        public GetRoomInfoRespInfo[] newArray(int size) {
            return new GetRoomInfoRespInfo[size];
        }
    };
}
