/*
 * Carries a drug code, name and spec as three Strings through a Parcel; CREATOR rebuilds it
 * through the protected constructor.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetDrugInfoReqInfo implements Parcelable {
    public String drugCode;
    public String drugName;
    public String drugSpec;


    public GetDrugInfoReqInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping any two of these writes without the matching reads would put each value into
        // the wrong field, since all three are Strings and nothing in the Parcel marks which is
        // which.
        dest.writeString(this.drugCode);
        dest.writeString(this.drugName);
        dest.writeString(this.drugSpec);
    }

    protected GetDrugInfoReqInfo(Parcel in) {
        this.drugCode = in.readString();
        this.drugName = in.readString();
        this.drugSpec = in.readString();
    }

    public static final Creator<GetDrugInfoReqInfo> CREATOR = new Creator<GetDrugInfoReqInfo>() {
        @Override
        public GetDrugInfoReqInfo createFromParcel(Parcel source) {
            return new GetDrugInfoReqInfo(source);
        }

        @Override
        public GetDrugInfoReqInfo[] newArray(int size) {
            return new GetDrugInfoReqInfo[size];
        }
    };
}
