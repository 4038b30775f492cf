/*
 * Holds what the triage result is asked for, as four strings, and passes it through a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in the same order: gender, part id,
 * symptom id, then the chosen option ids.
 */
package com.dj.health.bean.zndz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the triage result is asked for: gender, part, symptom and the chosen option ids ("3,7").
 */
public class GetZndzRequestInfo implements Parcelable {
    public String gender;
    public String part_id;
    public String symptom_id;
    /**
     * Kept as one comma-joined string rather than a list, so it travels as a single string slot in
     * the Parcel.
     */
    public String content_ids;

    public GetZndzRequestInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; as all four fields are strings, a mismatch
     * would not fail but would swap values, such as the part id and symptom id.
     */
    protected GetZndzRequestInfo(Parcel in) {
        gender = in.readString();
        part_id = in.readString();
        symptom_id = in.readString();
        content_ids = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(part_id);
        dest.writeString(symptom_id);
        dest.writeString(content_ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetZndzRequestInfo> CREATOR = new Creator<GetZndzRequestInfo>() {
        @Override
        public GetZndzRequestInfo createFromParcel(Parcel in) {
            return new GetZndzRequestInfo(in);
        }

        @Override
        public GetZndzRequestInfo[] newArray(int size) {
            return new GetZndzRequestInfo[size];
        }
    };
}
