/*
 * Holds a delivery address as Parcelable so it can be passed between screens in an Intent or
 * Bundle. The parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * getFullAddress prefers the server's full address and otherwise builds one from the parts.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address of the user.
 */
public class AddressInfo implements Parcelable {
    public int id;
    public String name;
    public String phone;
    /** The province, city and county as shown on the form. */
    public String area;
    public String province;
    public String city;
    public String county;
    public String address;
    public String fullAddress;
    public String tag;
    public boolean isDefault;

    public AddressInfo() {
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    /** The whole address; made from its parts when the server gave none. */
    public String getFullAddress() {
        // A non-empty fullAddress wins. Otherwise province, city, county and address are joined
        // without separators, with null parts treated as empty. For example, "A", "B", null and
        // "C" give "ABC", and all null gives "". area is never part of the result.
        if (fullAddress != null && fullAddress.length() > 0) {
            return fullAddress;
        }
        return (province == null ? "" : province) + (city == null ? "" : city) + (county == null ? "" : county)
                + (address == null ? "" : address);
    }

    /**
     * The read order must mirror writeToParcel exactly; a field added to one side but not the
     * other shifts every later value.
     */
    protected AddressInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        phone = in.readString();
        area = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        fullAddress = in.readString();
        tag = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false, and any non-zero value reads as
        // true.
        isDefault = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(area);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(tag);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
