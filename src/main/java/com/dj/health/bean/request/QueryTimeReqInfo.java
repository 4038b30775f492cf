/*
 * Describes a paged query for appointment time slots, keyed by shift, clinic date, doctor and
 * department, and carries it across components as a Parcel. Fields are written after the
 * base-class part in a fixed sequence that mixes ints and strings; the Parcel constructor reads
 * them back with matching types in the same order.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryTimeReqInfo extends BasePageReqInfo {
    public int ShiftId;
    public String id;
    public String clinic_date;
    public String doctor_id;
    public String im_type;
    /**
     * New objects start with action 1 and online "1"; unparceling replaces both with the written
     * values.
     */
    public int action = 1;
    public String online = "1";

    public String ampm;//上午
    public String dept_code;//科室id
    public String doctor_code;//医生id
    public QueryTimeReqInfo() {
    }

    protected QueryTimeReqInfo(Parcel in) {
        super(in);
        // Each read must use the same type as its write: ShiftId and action are ints, the rest
        // strings, so reading a string where an int was written garbles every field after it.
        this.ShiftId = in.readInt();
        this.id = in.readString();
        this.clinic_date = in.readString();
        this.doctor_id = in.readString();
        this.im_type = in.readString();
        this.action = in.readInt();
        this.online = in.readString();
        this.ampm = in.readString();
        this.dept_code = in.readString();
        this.doctor_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.ShiftId);
        dest.writeString(this.id);
        dest.writeString(this.clinic_date);
        dest.writeString(this.doctor_id);
        dest.writeString(this.im_type);
        dest.writeInt(this.action);
        dest.writeString(this.online);
        // ampm, dept_code and doctor_code come last in the parcel even though they are declared
        // after online; declaration order plays no part here.
        dest.writeString(this.ampm);
        dest.writeString(this.dept_code);
        dest.writeString(this.doctor_code);
    }

    public static final Parcelable.Creator<QueryTimeReqInfo> CREATOR = new Parcelable.Creator<QueryTimeReqInfo>() {
        @Override
        public QueryTimeReqInfo createFromParcel(Parcel source) {
            return new QueryTimeReqInfo(source);
        }

        @Override
        public QueryTimeReqInfo[] newArray(int size) {
            return new QueryTimeReqInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
