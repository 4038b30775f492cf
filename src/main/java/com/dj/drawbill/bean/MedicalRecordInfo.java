/*
 * Parcelable with no fields: writeToParcel writes nothing, and the parcel constructor reads
 * nothing. A rebuilt instance is a new empty object.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The medical record of a visit; the module reads none of its fields.
 */
public class MedicalRecordInfo implements Parcelable {

    public MedicalRecordInfo() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel; a field added here must be written and read
     * in the same order in both methods.
     */
    protected MedicalRecordInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedicalRecordInfo> CREATOR = new Creator<MedicalRecordInfo>() {
        @Override
        public MedicalRecordInfo createFromParcel(Parcel in) {
            return new MedicalRecordInfo(in);
        }

        @Override
        public MedicalRecordInfo[] newArray(int size) {
            return new MedicalRecordInfo[size];
        }
    };
}
