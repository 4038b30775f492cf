/*
 * Holds a chronic-disease prescription as Parcelable, with its drugs nested as a typed list of
 * ChronicDrugInfo. Five strings are written first, then the list. The parcel constructor reads
 * them back in the same order, with each drug rebuilt through ChronicDrugInfo.CREATOR.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A chronic-disease prescription: an application for renewal (with its status) or a past
 * prescription (with its doctor), and its drugs.
 */
public class ChronicPrescInfo implements Parcelable {
    public String id;
    public String status;
    public String status_name;
    public String creation_time;
    public String doctor;
    public List<ChronicDrugInfo> drugs;

    public ChronicPrescInfo() {
    }

    protected ChronicPrescInfo(Parcel in) {
        id = in.readString();
        status = in.readString();
        status_name = in.readString();
        creation_time = in.readString();
        doctor = in.readString();
        // A null drugs list is written as a length of -1, and createTypedArrayList returns null
        // for it, so null survives the round trip rather than becoming an empty list.
        drugs = in.createTypedArrayList(ChronicDrugInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(status_name);
        dest.writeString(creation_time);
        dest.writeString(doctor);
        // Must stay after the five strings, because the constructor reads the list last.
        dest.writeTypedList(drugs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChronicPrescInfo> CREATOR = new Creator<ChronicPrescInfo>() {
        @Override
        public ChronicPrescInfo createFromParcel(Parcel in) {
            return new ChronicPrescInfo(in);
        }

        @Override
        public ChronicPrescInfo[] newArray(int size) {
            return new ChronicPrescInfo[size];
        }
    };
}
