/*
 * Collects everything for booking an appointment: ids for patient, doctor, department, shift and
 * time slot, a concurrencyStamp string, symptom text, several history lists of key-value entries,
 * record image URLs, a fast flag and an online flag. writeToParcel fixes the parcel layout and the
 * Parcel constructor reads it back in exactly that sequence, rebuilding each typed list through
 * BaseKeyVauleInfo.CREATOR.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.BaseKeyVauleInfo;

import java.util.List;

public class ReservationReqInfo implements Parcelable {
    public int patientId;
    public int doctorId;
    public int deptId;
    public int shiftTypeId;
    public int timeId;
    public String concurrencyStamp;
    public String onsetDate;
    public String subjective;
    public String description;
    /**
     * Declared here but written last, after isFast, so its place in the parcel follows
     * writeToParcel, not declaration order.
     */
    public String online = "1";


    /**
     * Each history list is written with writeTypedList: a null list is stored as length -1 and
     * comes back null, while an empty list comes back as an empty list.
     */
    public List<BaseKeyVauleInfo> pastHistory;
    public List<BaseKeyVauleInfo> allergy;
    public List<BaseKeyVauleInfo> personalHistory;
    public List<BaseKeyVauleInfo> geneticHistory;
    public List<BaseKeyVauleInfo> obstericalHistory;
    /**
     * Plain strings, so it uses writeStringList and createStringArrayList instead of a typed
     * CREATOR.
     */
    public List<String> medicalRecordUrl;
    public List<BaseKeyVauleInfo> consultDiseases;

    /**
     * Parcel has no boolean write here, so this is stored as one byte, 1 for true and 0 for false.
     */
    public boolean isFast;

    public ReservationReqInfo() {
    }

    protected ReservationReqInfo(Parcel in) {
        this.patientId = in.readInt();
        this.doctorId = in.readInt();
        this.deptId = in.readInt();
        this.shiftTypeId = in.readInt();
        this.timeId = in.readInt();
        this.concurrencyStamp = in.readString();
        this.onsetDate = in.readString();
        this.subjective = in.readString();
        this.description = in.readString();
        this.pastHistory = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.allergy = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.personalHistory = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.geneticHistory = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.obstericalHistory = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.medicalRecordUrl = in.createStringArrayList();
        this.consultDiseases = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.isFast = in.readByte() != 0;
        this.online = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.patientId);
        dest.writeInt(this.doctorId);
        dest.writeInt(this.deptId);
        dest.writeInt(this.shiftTypeId);
        dest.writeInt(this.timeId);
        dest.writeString(this.concurrencyStamp);
        dest.writeString(this.onsetDate);
        dest.writeString(this.subjective);
        dest.writeString(this.description);
        // The six list writes keep the same order as the reads; medicalRecordUrl sits between
        // obstericalHistory and consultDiseases in both.
        dest.writeTypedList(this.pastHistory);
        dest.writeTypedList(this.allergy);
        dest.writeTypedList(this.personalHistory);
        dest.writeTypedList(this.geneticHistory);
        dest.writeTypedList(this.obstericalHistory);
        dest.writeStringList(this.medicalRecordUrl);
        dest.writeTypedList(this.consultDiseases);
        dest.writeByte(this.isFast ? (byte) 1 : (byte) 0);
        dest.writeString(this.online);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReservationReqInfo> CREATOR = new Creator<ReservationReqInfo>() {
        @Override
        public ReservationReqInfo createFromParcel(Parcel source) {
            return new ReservationReqInfo(source);
        }

        @Override
        public ReservationReqInfo[] newArray(int size) {
            return new ReservationReqInfo[size];
        }
    };
}
