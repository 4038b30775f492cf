/*
 * Parcelable holder of the patient's name, card number and avatar, written and read as three
 * strings in that order.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The patient of a visit record, shown in the header of the bill screens.
 */
public class PatientInfo implements Parcelable {
    public String name;
    public String cardNumber;
    public String avatar;

    public PatientInfo() {
    }

    protected PatientInfo(Parcel in) {
        // The order must match writeToParcel: name, cardNumber, avatar. Null strings survive the
        // parcel as null, and a field added in only one method would shift every later read.
        name = in.readString();
        cardNumber = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cardNumber);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };
}
