/*
 * Records one entry of a patient's past illness: disease, onset time, treatment, hospital and
 * remark, plus a list of record strings. It passes between components as a Parcelable. Its getters
 * replace null text with "" in place, which changes what a later writeToParcel writes.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PersonalHistoryInfo implements Parcelable {
    public String disease; // 疾病名称
    public String onsetTime; // 发病日期
    public String treatment; // 治疗情况
    public String hospital; // 就诊医院
    public String remark; // 备注
    /**
     * No getter; it is read directly, and parcelled as a string list after the five text fields.
     */
    public List<String> records;

    /**
     * Each of the five getters stores "" into a null field before returning it, so after a get the
     * field stays "" and a later writeToParcel writes "" rather than null.
     */
    public String getDisease() {
        if (disease == null) {
            disease = "";
        }
        return disease;
    }

    public String getOnsetTime() {
        if (onsetTime == null) {
            onsetTime = "";
        }
        return onsetTime;
    }

    public String getTreatment() {
        if (treatment == null) {
            treatment = "";
        }
        return treatment;
    }

    public String getHospital() {
        if (hospital == null) {
            hospital = "";
        }
        return hospital;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor declared, so Java adds no no-argument one; CREATOR uses it to rebuild
     * an object in the order writeToParcel wrote.
     */
    protected PersonalHistoryInfo(Parcel in) {
        disease = in.readString();
        onsetTime = in.readString();
        treatment = in.readString();
        hospital = in.readString();
        remark = in.readString();
        // Rebuilds records as a new ArrayList read from the parcel.
        records = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(disease);
        dest.writeString(onsetTime);
        dest.writeString(treatment);
        dest.writeString(hospital);
        dest.writeString(remark);
        // Written last, matching createStringArrayList as the last read.
        dest.writeStringList(records);
    }

    public static final Creator<PersonalHistoryInfo> CREATOR = new Creator<PersonalHistoryInfo>() {
        @Override
        public PersonalHistoryInfo createFromParcel(Parcel in) {
            return new PersonalHistoryInfo(in);
        }

        @Override
        public PersonalHistoryInfo[] newArray(int size) {
            return new PersonalHistoryInfo[size];
        }
    };
}
