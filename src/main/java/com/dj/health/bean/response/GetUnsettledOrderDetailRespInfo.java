/*
 * Holds the detail of an unsettled order: order number, department, doctor, name, amounts and time
 * kept as strings, plus two SettleInfo lists, one general and one chronic. It passes between
 * Android components through a Parcel, and writeToParcel and the Parcel constructor visit the
 * twelve fields in one fixed order.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.SettleInfo;

import java.util.List;

public class GetUnsettledOrderDetailRespInfo implements Parcelable {

    public String order_no;
    public String dept_name;
    public String doctor_name;
    public String name;
    /**
     * Amounts stay as the strings received, so this class does no parsing or rounding; callers
     * must parse them before doing arithmetic.
     */
    public String order_amount;
    public String order_time;
    public String isDrug;
    public String is_chronic;
    public String mi_amount;
    public String self_amount;
    public List<SettleInfo> detail;
    public List<SettleInfo> chronic_detail;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.dept_name);
        dest.writeString(this.doctor_name);
        dest.writeString(this.name);
        dest.writeString(this.order_amount);
        dest.writeString(this.order_time);
        // isDrug and is_chronic are strings, not booleans, so they keep whatever text the response
        // held.
        dest.writeString(this.isDrug);
        dest.writeString(this.is_chronic);
        dest.writeString(this.mi_amount);
        dest.writeString(this.self_amount);
        // Both lists share one element type and are written back to back. Swapping them here
        // without swapping the reads would load detail items into chronic_detail and the reverse.
        dest.writeTypedList(this.detail);
        dest.writeTypedList(this.chronic_detail);
    }

    public GetUnsettledOrderDetailRespInfo() {
    }

    protected GetUnsettledOrderDetailRespInfo(Parcel in) {
        this.order_no = in.readString();
        this.dept_name = in.readString();
        this.doctor_name = in.readString();
        this.name = in.readString();
        this.order_amount = in.readString();
        this.order_time = in.readString();
        this.isDrug = in.readString();
        this.is_chronic = in.readString();
        this.mi_amount = in.readString();
        this.self_amount = in.readString();
        this.detail = in.createTypedArrayList(SettleInfo.CREATOR);
        this.chronic_detail = in.createTypedArrayList(SettleInfo.CREATOR);
    }

    public static final Creator<GetUnsettledOrderDetailRespInfo> CREATOR = new Creator<GetUnsettledOrderDetailRespInfo>() {
        @Override
        public GetUnsettledOrderDetailRespInfo createFromParcel(Parcel source) {
            return new GetUnsettledOrderDetailRespInfo(source);
        }

        @Override
        public GetUnsettledOrderDetailRespInfo[] newArray(int size) {
            return new GetUnsettledOrderDetailRespInfo[size];
        }
    };
}
