/*
 * Holds the order number and payment and product types for a payment request, with payment_type
 * defaulting to "H5" and product_type to "reg_fee". The three strings go through a Parcel in a
 * fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRequestInfo implements Parcelable {
    public String order_no;
    public String payment_type = "H5";
    public String product_type = "reg_fee";

    public PayRequestInfo() {
    }

    protected PayRequestInfo(Parcel in) {
        this.order_no = in.readString();
        // These reads replace the field defaults, so a value written as null stays null after
        // unparceling rather than reverting to "H5" or "reg_fee".
        this.payment_type = in.readString();
        this.product_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.payment_type);
        dest.writeString(this.product_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayRequestInfo> CREATOR = new Creator<PayRequestInfo>() {
        @Override
        public PayRequestInfo createFromParcel(Parcel source) {
            return new PayRequestInfo(source);
        }

        @Override
        public PayRequestInfo[] newArray(int size) {
            return new PayRequestInfo[size];
        }
    };
}
