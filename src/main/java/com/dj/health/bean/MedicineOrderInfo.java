/*
 * Holds one drug-delivery order as public string fields plus its list of settlements, so an
 * Android component can pass it to another through a Parcel. writeToParcel writes the ten strings
 * and then the list in a fixed order, and the Parcel constructor reads them back in that same
 * order, so the two must always change together.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A drug-delivery order, made when drugs of a settlement are mailed.
 */
public class MedicineOrderInfo implements Parcelable {
    public String charge_flow;
    public String charge_time;
    public String patient_id;
    public String patient_name;
    /** 1 待发货, 2 已发货, 3 已签收 */
    public String status;
    public String status_name;
    public String amount;
    /** The receiver, the phone and the address the drugs are mailed to. */
    public String name;
    public String phone;
    public String fullAddress;
    public List<SettleInfo> items;

    public MedicineOrderInfo() {
    }

    /**
     * Parcel has no field names, so fields are read strictly by position; reading out of step with
     * writeToParcel would silently put values into the wrong fields, because every string slot
     * looks alike.
     */
    protected MedicineOrderInfo(Parcel in) {
        charge_flow = in.readString();
        charge_time = in.readString();
        patient_id = in.readString();
        patient_name = in.readString();
        status = in.readString();
        status_name = in.readString();
        amount = in.readString();
        name = in.readString();
        phone = in.readString();
        fullAddress = in.readString();
        // The list is rebuilt through SettleInfo's CREATOR; a null items list written by
        // writeTypedList comes back as null, not as an empty list.
        items = in.createTypedArrayList(SettleInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(charge_flow);
        dest.writeString(charge_time);
        dest.writeString(patient_id);
        dest.writeString(patient_name);
        dest.writeString(status);
        dest.writeString(status_name);
        dest.writeString(amount);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(fullAddress);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild orders from a Parcel, for example when an order
     * travels as an Intent extra.
     */
    public static final Creator<MedicineOrderInfo> CREATOR = new Creator<MedicineOrderInfo>() {
        @Override
        public MedicineOrderInfo createFromParcel(Parcel in) {
            return new MedicineOrderInfo(in);
        }

        @Override
        public MedicineOrderInfo[] newArray(int size) {
            return new MedicineOrderInfo[size];
        }
    };
}
