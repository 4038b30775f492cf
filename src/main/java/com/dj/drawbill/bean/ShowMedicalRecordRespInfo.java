/*
 * Bundles a patient, a reservation and a medical record into one Parcelable. Each member is
 * written with writeParcelable and read back in the same order with its own class's loader, so any
 * member may be null and is rebuilt by its own creator.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowMedicalRecordRespInfo implements Parcelable {
    public PatientInfo patient;
    public ReservationInfo reservation;
    public MedicalRecordInfo medicalRecord;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three writes define the parcel order: patient, reservation, then medical record.
        dest.writeParcelable(this.patient, flags);
        dest.writeParcelable(this.reservation, flags);
        dest.writeParcelable(this.medicalRecord, flags);
    }

    public ShowMedicalRecordRespInfo() {

    }

    /**
     * Each read passes its type's class loader so readParcelable can find that type's creator; the
     * order must match the writes above.
     */
    protected ShowMedicalRecordRespInfo(Parcel in) {
        this.patient = in.readParcelable(PatientInfo.class.getClassLoader());
        this.reservation = in.readParcelable(ReservationInfo.class.getClassLoader());
        this.medicalRecord = in.readParcelable(MedicalRecordInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShowMedicalRecordRespInfo> CREATOR = new Parcelable.Creator<ShowMedicalRecordRespInfo>() {
        @Override
        public ShowMedicalRecordRespInfo createFromParcel(Parcel source) {
            return new ShowMedicalRecordRespInfo(source);
        }

        @Override
        public ShowMedicalRecordRespInfo[] newArray(int size) {
            return new ShowMedicalRecordRespInfo[size];
        }
    };
}
