/*
 * Holds the result of paying a chronic prescription: prescription number, doctor, operator,
 * payment and insurance amounts as strings, a serial number, the time, remarks and a
 * ChronicDrugInfo list. writeToParcel and the Parcel constructor handle the nine strings and then
 * the list in the same order, which lets CREATOR rebuild the fields.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.ChronicDrugInfo;

import java.util.List;

public class PayChronicPrescRespInfo implements Parcelable {
    public String presc_no;
    public String doctor;
    public String operator;
    public String payment;
    public String realpay;
    public String mi_amount;
    public String series_no;
    public String time;
    public String remarks;
    public List<ChronicDrugInfo> drugs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine strings are written by position. Inserting a field anywhere in this run needs
        // the same insertion in the Parcel constructor, or every later string lands in the wrong
        // field.
        dest.writeString(this.presc_no);
        dest.writeString(this.doctor);
        dest.writeString(this.operator);
        dest.writeString(this.payment);
        dest.writeString(this.realpay);
        dest.writeString(this.mi_amount);
        dest.writeString(this.series_no);
        dest.writeString(this.time);
        dest.writeString(this.remarks);
        // The drug list goes last. Each element is flattened by its own writeToParcel and rebuilt
        // through ChronicDrugInfo.CREATOR.
        dest.writeTypedList(this.drugs);
    }

    public PayChronicPrescRespInfo() {
    }

    protected PayChronicPrescRespInfo(Parcel in) {
        this.presc_no = in.readString();
        this.doctor = in.readString();
        this.operator = in.readString();
        this.payment = in.readString();
        this.realpay = in.readString();
        this.mi_amount = in.readString();
        this.series_no = in.readString();
        this.time = in.readString();
        this.remarks = in.readString();
        this.drugs = in.createTypedArrayList(ChronicDrugInfo.CREATOR);
    }

    public static final Creator<PayChronicPrescRespInfo> CREATOR = new Creator<PayChronicPrescRespInfo>() {
        @Override
        public PayChronicPrescRespInfo createFromParcel(Parcel source) {
            return new PayChronicPrescRespInfo(source);
        }

        @Override
        public PayChronicPrescRespInfo[] newArray(int size) {
            return new PayChronicPrescRespInfo[size];
        }
    };
}
