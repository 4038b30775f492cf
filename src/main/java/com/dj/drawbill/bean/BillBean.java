/*
 * Bill bean with getters and setters that is Parcelable, so a whole bill, with its drugs and order
 * type, can travel between screens in an Intent or Bundle. The parcel constructor and
 * writeToParcel walk the same eleven fields in the same order.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A bill of a visit record as the bill list gives it. The server fills doctor, patient and
 * department with the bill's order type (its name, parent code and code): the list filters on
 * getDepartment() and an opened bill rebuilds its order type from the three. orderType is set
 * when a bill is opened and travels with it in the parcel.
 */
public class BillBean implements Parcelable {
    private String billNo;
    private String number;
    private String type;
    /**
     * Parceled with writeTypedList, and read back through DrugBean.CREATOR; a null list is written
     * as null and comes back as null.
     */
    private List<DrugBean> drugList;
    private String name;
    private String fee;
    private String doctor;
    private String patient;
    private String department;
    private String drawBillTime;
    /**
     * Parceled last, as a nested Parcelable; a null order type comes back as null.
     */
    public OrderTypeInfo orderType;

    public BillBean() {
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DrugBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugBean> drugList) {
        this.drugList = drugList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDrawBillTime() {
        return drawBillTime;
    }

    public void setDrawBillTime(String drawBillTime) {
        this.drawBillTime = drawBillTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in only one of the two methods shifts every later read, so later fields get the wrong
     * values.
     */
    protected BillBean(Parcel in) {
        billNo = in.readString();
        number = in.readString();
        type = in.readString();
        // Rebuilds each DrugBean with its CREATOR; the matching write is writeTypedList.
        drugList = in.createTypedArrayList(DrugBean.CREATOR);
        name = in.readString();
        fee = in.readString();
        doctor = in.readString();
        patient = in.readString();
        department = in.readString();
        drawBillTime = in.readString();
        // OrderTypeInfo's class loader lets the parcel find that class's CREATOR when it rebuilds
        // the nested object.
        orderType = in.readParcelable(OrderTypeInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billNo);
        dest.writeString(number);
        dest.writeString(type);
        dest.writeTypedList(drugList);
        dest.writeString(name);
        dest.writeString(fee);
        dest.writeString(doctor);
        dest.writeString(patient);
        dest.writeString(department);
        dest.writeString(drawBillTime);
        // The caller's flags are passed on to the nested OrderTypeInfo.
        dest.writeParcelable(orderType, flags);
    }

    @Override
    public int describeContents() {
        // 0 because the bill carries no file descriptors.
        return 0;
    }

    /**
     * Used by Parcel, Intent and Bundle to rebuild bills and arrays of bills.
     */
    public static final Creator<BillBean> CREATOR = new Creator<BillBean>() {
        @Override
        public BillBean createFromParcel(Parcel in) {
            return new BillBean(in);
        }

        @Override
        public BillBean[] newArray(int size) {
            return new BillBean[size];
        }
    };
}
