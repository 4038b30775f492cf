/*
 * Holds a drug-library entry as ten strings, made Parcelable so it can be passed to a detail
 * screen. The parcel constructor reads the strings in exactly the order writeToParcel writes them.
 * Codes such as insurance and oct stay as raw strings; nothing here converts them.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drug of the drug library. insurance "1" = 医保, "0" = 自费; oct "1" = 处方药, "0" = 非处方药.
 */
public class DrugLibInfo implements Parcelable {
    public String id;
    public String name;
    public String spec;
    public String unit;
    /**
     * The price is kept as text; no arithmetic or formatting happens in this class.
     */
    public String price;
    public String factory;
    public String insurance;
    public String oct;
    public String category;
    public String indication;

    public DrugLibInfo() {
    }

    /**
     * The read order must mirror writeToParcel field by field; swapping two reads would silently
     * exchange their values, since all ten are strings.
     */
    protected DrugLibInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        spec = in.readString();
        unit = in.readString();
        price = in.readString();
        factory = in.readString();
        insurance = in.readString();
        oct = in.readString();
        category = in.readString();
        indication = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(spec);
        dest.writeString(unit);
        dest.writeString(price);
        dest.writeString(factory);
        dest.writeString(insurance);
        dest.writeString(oct);
        dest.writeString(category);
        dest.writeString(indication);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DrugLibInfo> CREATOR = new Creator<DrugLibInfo>() {
        @Override
        public DrugLibInfo createFromParcel(Parcel in) {
            return new DrugLibInfo(in);
        }

        @Override
        public DrugLibInfo[] newArray(int size) {
            return new DrugLibInfo[size];
        }
    };
}
