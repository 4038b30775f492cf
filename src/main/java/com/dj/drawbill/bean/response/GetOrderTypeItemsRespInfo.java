/*
 * Carries an order type's name together with its DrugBean list and its OrderTypeItemTreeInfo list
 * across a Parcel. The name is written first, then the drugs, then the item tree, and the
 * protected constructor reads them back with each element type's CREATOR in that same order.
 */
package com.dj.drawbill.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeItemTreeInfo;

import java.util.List;

public class GetOrderTypeItemsRespInfo implements Parcelable {
    public String orderTypeName;
    public List<DrugBean> drugs;
    public List<OrderTypeItemTreeInfo> itemTree;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderTypeName);
        dest.writeTypedList(this.drugs);
        dest.writeTypedList(this.itemTree);
    }

    public GetOrderTypeItemsRespInfo() {
    }

    protected GetOrderTypeItemsRespInfo(Parcel in) {
        this.orderTypeName = in.readString();
        this.drugs = in.createTypedArrayList(DrugBean.CREATOR);
        // Each typed list is prefixed by its own count, so the item tree can only be read once the
        // drug list has been read in full.
        this.itemTree = in.createTypedArrayList(OrderTypeItemTreeInfo.CREATOR);
    }

    public static final Creator<GetOrderTypeItemsRespInfo> CREATOR = new Creator<GetOrderTypeItemsRespInfo>() {
        @Override
        public GetOrderTypeItemsRespInfo createFromParcel(Parcel source) {
            return new GetOrderTypeItemsRespInfo(source);
        }

        @Override
        public GetOrderTypeItemsRespInfo[] newArray(int size) {
            return new GetOrderTypeItemsRespInfo[size];
        }
    };
}
