/*
 * Holds one exam request and its appointment as Parcelable. scheduleDate and scheduleScope stay
 * null until the exam is booked. ExamAppointsAdapter relies on that null to show the "not booked"
 * text instead of the date and scope.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exam request of a patient and its appointment (date and time scope once booked).
 */
public class ExamAppointsInfo implements Parcelable {
    public String requestId;
    public String hospitalCode;
    public String examName;
    /**
     * Null means not booked; writeString and readString keep the null, so an unbooked exam stays
     * unbooked after passing through a parcel.
     */
    public String scheduleDate;
    public String scheduleScope;

    public ExamAppointsInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected ExamAppointsInfo(Parcel in) {
        requestId = in.readString();
        hospitalCode = in.readString();
        examName = in.readString();
        scheduleDate = in.readString();
        scheduleScope = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(hospitalCode);
        dest.writeString(examName);
        dest.writeString(scheduleDate);
        dest.writeString(scheduleScope);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExamAppointsInfo> CREATOR = new Creator<ExamAppointsInfo>() {
        @Override
        public ExamAppointsInfo createFromParcel(Parcel in) {
            return new ExamAppointsInfo(in);
        }

        @Override
        public ExamAppointsInfo[] newArray(int size) {
            return new ExamAppointsInfo[size];
        }
    };
}
