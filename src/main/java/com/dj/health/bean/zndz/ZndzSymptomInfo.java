/*
 * Holds one symptom of a body part with its question count, and passes it through a Parcel as
 * three strings and one int, written and read in the same order.
 */
package com.dj.health.bean.zndz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A symptom of a body part; question is the number of its questions (0: none, the result comes
 * straight away).
 */
public class ZndzSymptomInfo implements Parcelable {
    public String id;
    public String part_id;
    public String name;
    /**
     * A count of 0 means the symptom has no questions, so the triage result can be asked for
     * without any ticked options.
     */
    public int question;

    public ZndzSymptomInfo() {
    }

    /**
     * Order must mirror writeToParcel: id, part_id and name, then the int count.
     */
    protected ZndzSymptomInfo(Parcel in) {
        id = in.readString();
        part_id = in.readString();
        name = in.readString();
        question = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(part_id);
        dest.writeString(name);
        dest.writeInt(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZndzSymptomInfo> CREATOR = new Creator<ZndzSymptomInfo>() {
        @Override
        public ZndzSymptomInfo createFromParcel(Parcel in) {
            return new ZndzSymptomInfo(in);
        }

        @Override
        public ZndzSymptomInfo[] newArray(int size) {
            return new ZndzSymptomInfo[size];
        }
    };
}
