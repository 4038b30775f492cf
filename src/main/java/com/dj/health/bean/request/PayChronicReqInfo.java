/*
 * Carries a payment request for chronic-care orders: patient id, order numbers, amount, how
 * medicine is taken, and an optional delivery address. All fields go through a Parcel in one
 * order, with the address stored as a nested Parcelable so its own writeToParcel and CREATOR
 * handle its contents.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.AddressInfo;

public class PayChronicReqInfo implements Parcelable {
    public String patient_id;
    public String order_nos;
    public String amount;
    public String take_med_way;
    public AddressInfo address;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patient_id);
        dest.writeString(this.order_nos);
        dest.writeString(this.amount);
        dest.writeString(this.take_med_way);
        // writeParcelable stores the concrete class name ahead of the object, so a null address is
        // recorded as a null marker and comes back as null.
        dest.writeParcelable(this.address, flags);
    }

    public PayChronicReqInfo() {
    }

    protected PayChronicReqInfo(Parcel in) {
        this.patient_id = in.readString();
        this.order_nos = in.readString();
        this.amount = in.readString();
        this.take_med_way = in.readString();
        // AddressInfo's class loader lets the framework resolve the class name that
        // writeParcelable stored.
        this.address = in.readParcelable(AddressInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayChronicReqInfo> CREATOR = new Parcelable.Creator<PayChronicReqInfo>() {
        @Override
        public PayChronicReqInfo createFromParcel(Parcel source) {
            return new PayChronicReqInfo(source);
        }

        @Override
        public PayChronicReqInfo[] newArray(int size) {
            return new PayChronicReqInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
