/*
 * Holds a settlement reply: a charge flow, name, amount, charge time, chronic flag, drug window,
 * an express-delivery int, a patient id and a list of OrdersBean, each order carrying its own
 * SettleInfo lines. The outer class and the nested OrdersBean each write and read their fields in
 * a fixed order. OrdersBean.CREATOR rebuilds the outer list, so any change to OrdersBean's layout
 * also changes the outer Parcel layout.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.SettleInfo;

import java.util.List;

public class SettlementReplyRespInfo implements Parcelable {
    public String charge_flow;
    public String name;
    public String amount;
    public String charge_time;
    public String is_chronic;
    public String drug_win;
    /**
     * is_drug_express appears both here and on each OrdersBean. They are separate values, and
     * nothing in this class keeps them in step.
     */
    public int is_drug_express;
    public List<OrdersBean> orders;
    public String patient_id;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.charge_flow);
        dest.writeString(this.name);
        dest.writeString(this.amount);
        dest.writeString(this.charge_time);
        dest.writeString(this.is_chronic);
        dest.writeString(this.drug_win);
        dest.writeInt(this.is_drug_express);
        // The list sits between is_drug_express and patient_id, so patient_id can be read only
        // after the whole order list, including every order's items, has been consumed.
        dest.writeTypedList(this.orders);
        dest.writeString(this.patient_id);
    }

    public SettlementReplyRespInfo() {
    }

    protected SettlementReplyRespInfo(Parcel in) {
        this.charge_flow = in.readString();
        this.name = in.readString();
        this.amount = in.readString();
        this.charge_time = in.readString();
        this.is_chronic = in.readString();
        this.drug_win = in.readString();
        this.is_drug_express = in.readInt();
        this.orders = in.createTypedArrayList(OrdersBean.CREATOR);
        this.patient_id = in.readString();
    }

    public static final Creator<SettlementReplyRespInfo> CREATOR = new Creator<SettlementReplyRespInfo>() {
        @Override
        public SettlementReplyRespInfo createFromParcel(Parcel source) {
            return new SettlementReplyRespInfo(source);
        }

        @Override
        public SettlementReplyRespInfo[] newArray(int size) {
            return new SettlementReplyRespInfo[size];
        }
    };

    /**
     * One order inside the reply. writeTypedList writes it inline within the outer Parcel, and its
     * own CREATOR reads it back.
     */
    public static class OrdersBean implements Parcelable {
        public String order_no;
        public String fee_type;
        public String perform_dept;
        public String take_med_info;
        public String amount;
        public int is_drug_express;
        public List<SettleInfo> items;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.order_no);
            dest.writeString(this.fee_type);
            dest.writeString(this.perform_dept);
            dest.writeString(this.take_med_info);
            dest.writeString(this.amount);
            dest.writeInt(this.is_drug_express);
            // items goes last and nests a further typed list, so an order's share of the Parcel
            // grows with its SettleInfo count. A null items list is written as a marker and read
            // back as null.
            dest.writeTypedList(this.items);
        }

        public OrdersBean() {
        }

        protected OrdersBean(Parcel in) {
            this.order_no = in.readString();
            this.fee_type = in.readString();
            this.perform_dept = in.readString();
            this.take_med_info = in.readString();
            this.amount = in.readString();
            this.is_drug_express = in.readInt();
            this.items = in.createTypedArrayList(SettleInfo.CREATOR);
        }

        public static final Creator<OrdersBean> CREATOR = new Creator<OrdersBean>() {
            @Override
            public OrdersBean createFromParcel(Parcel source) {
                return new OrdersBean(source);
            }

            @Override
            public OrdersBean[] newArray(int size) {
                return new OrdersBean[size];
            }
        };
    }
}
