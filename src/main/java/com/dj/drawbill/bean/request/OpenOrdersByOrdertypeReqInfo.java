/*
 * Groups several OpenDrugBillReqInfo bills under one order type for a Parcel. The bills list is
 * written first, and reading it back calls OpenDrugBillReqInfo.CREATOR for each element, which in
 * turn reads that bill's DrugBean list, so the whole nesting is rebuilt before orderType is read.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OpenOrdersByOrdertypeReqInfo implements Parcelable {
    public List<OpenDrugBillReqInfo> bills;
    public int orderType;

    public OpenOrdersByOrdertypeReqInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bills);
        dest.writeInt(this.orderType);
    }

    protected OpenOrdersByOrdertypeReqInfo(Parcel in) {
        this.bills = in.createTypedArrayList(OpenDrugBillReqInfo.CREATOR);
        this.orderType = in.readInt();
    }

    public static final Creator<OpenOrdersByOrdertypeReqInfo> CREATOR = new Creator<OpenOrdersByOrdertypeReqInfo>() {
        @Override
        public OpenOrdersByOrdertypeReqInfo createFromParcel(Parcel source) {
            return new OpenOrdersByOrdertypeReqInfo(source);
        }

        @Override
        public OpenOrdersByOrdertypeReqInfo[] newArray(int size) {
            return new OpenOrdersByOrdertypeReqInfo[size];
        }
    };
}
