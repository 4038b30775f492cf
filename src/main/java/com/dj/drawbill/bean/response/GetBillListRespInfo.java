/*
 * Holds one page of bill results: the total count, the page index and size, and the BillBean list
 * for that page. The three ints go into the Parcel before the list, and the protected constructor
 * reads them in that order, then rebuilds the list with BillBean.CREATOR.
 */
package com.dj.drawbill.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.drawbill.bean.BillBean;

import java.util.List;

public class GetBillListRespInfo implements Parcelable {
    public int totalCount;
    public int pageIndex;
    public int pageSize;
    public List<BillBean> bills;


    public GetBillListRespInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalCount);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageSize);
        dest.writeTypedList(this.bills);
    }

    protected GetBillListRespInfo(Parcel in) {
        this.totalCount = in.readInt();
        this.pageIndex = in.readInt();
        this.pageSize = in.readInt();
        // If bills was null when written, this yields null, not an empty list.
        this.bills = in.createTypedArrayList(BillBean.CREATOR);
    }

    public static final Creator<GetBillListRespInfo> CREATOR = new Creator<GetBillListRespInfo>() {
        @Override
        public GetBillListRespInfo createFromParcel(Parcel source) {
            return new GetBillListRespInfo(source);
        }

        @Override
        public GetBillListRespInfo[] newArray(int size) {
            return new GetBillListRespInfo[size];
        }
    };
}
