/*
 * Extends the paged request with patient and user ids, an im_type string and an online flag, and
 * serializes them after the base-class fields. The Parcel constructor reads the base part through
 * super(in), then two longs and two strings in the same order writeToParcel writes them.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetReservationListReqInfo extends BasePageReqInfo {
    public long patientId;
    public long UserId;
    public String im_type;
    /**
     * New objects start with "1". An object rebuilt from a Parcel takes whatever was written
     * instead, including null.
     */
    public String online = "1";

    public GetReservationListReqInfo() {
    }

    protected GetReservationListReqInfo(Parcel in) {
        super(in);
        // The two ids are longs here and must stay readLong, matching writeLong below; mixing
        // widths would misalign every later read.
        this.patientId = in.readLong();
        this.UserId = in.readLong();
        this.im_type = in.readString();
        this.online = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.patientId);
        dest.writeLong(this.UserId);
        dest.writeString(this.im_type);
        dest.writeString(this.online);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetReservationListReqInfo> CREATOR = new Parcelable.Creator<GetReservationListReqInfo>() {
        @Override
        public GetReservationListReqInfo createFromParcel(Parcel source) {
            return new GetReservationListReqInfo(source);
        }

        @Override
        public GetReservationListReqInfo[] newArray(int size) {
            return new GetReservationListReqInfo[size];
        }
    };
}
