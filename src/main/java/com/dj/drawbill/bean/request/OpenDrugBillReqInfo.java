/*
 * Describes one drug bill to be opened: its id and number, a list of DrugBean items, the kind,
 * patient, doctor and department, pay status, quantity, total amount and a remark. Each field is
 * public and also has a plain getter and setter. writeToParcel and the protected Parcel
 * constructor must keep the same eleven-step order, and OpenOrdersByOrdertypeReqInfo relies on
 * CREATOR to rebuild each bill inside its own list.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.drawbill.bean.DrugBean;

import java.util.List;

public class OpenDrugBillReqInfo implements Parcelable {
    public int billId;
    public String billNo;
    /**
     * The list is shared by reference through getDrugs and setDrugs; neither method copies it.
     */
    public List<DrugBean> drugs;
    public int billKind;
    public String patientName;
    public String doctorName;
    public String deptName;
    public int payStatus;
    public int quantity;
    public int totalAmount;
    public String remark;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public int getBillKind() {
        return billKind;
    }

    public void setBillKind(int billKind) {
        this.billKind = billKind;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DrugBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugBean> drugs) {
        this.drugs = drugs;
    }

    public OpenDrugBillReqInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.billId);
        dest.writeString(this.billNo);
        // writeTypedList writes the element count and then each DrugBean's own writeToParcel
        // output; a null list is written as a count of -1.
        dest.writeTypedList(this.drugs);
        dest.writeInt(this.billKind);
        dest.writeString(this.patientName);
        dest.writeString(this.doctorName);
        dest.writeString(this.deptName);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.quantity);
        dest.writeInt(this.totalAmount);
        dest.writeString(this.remark);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: int, String, list, int, three Strings, three
     * ints, String; a change to one side must be made on the other.
     */
    protected OpenDrugBillReqInfo(Parcel in) {
        this.billId = in.readInt();
        this.billNo = in.readString();
        // Rebuilds the list with DrugBean.CREATOR; a count of -1 gives null rather than an empty
        // list, so callers of getDrugs must allow for null after a round trip.
        this.drugs = in.createTypedArrayList(DrugBean.CREATOR);
        this.billKind = in.readInt();
        this.patientName = in.readString();
        this.doctorName = in.readString();
        this.deptName = in.readString();
        this.payStatus = in.readInt();
        this.quantity = in.readInt();
        this.totalAmount = in.readInt();
        this.remark = in.readString();
    }

    public static final Creator<OpenDrugBillReqInfo> CREATOR = new Creator<OpenDrugBillReqInfo>() {
        @Override
        public OpenDrugBillReqInfo createFromParcel(Parcel source) {
            return new OpenDrugBillReqInfo(source);
        }

        @Override
        public OpenDrugBillReqInfo[] newArray(int size) {
            return new OpenDrugBillReqInfo[size];
        }
    };
}
