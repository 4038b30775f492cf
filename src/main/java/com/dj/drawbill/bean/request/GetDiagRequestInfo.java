/*
 * Carries a diag code, name and type as three Strings through a Parcel. writeToParcel and the
 * protected constructor use the same code, name, type order, and CREATOR calls that constructor
 * when a Parcel is read.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetDiagRequestInfo implements Parcelable {
    public String diagCode;
    public String diagName;
    public String diagType;

    public GetDiagRequestInfo() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.diagCode);
        dest.writeString(this.diagName);
        dest.writeString(this.diagType);
    }

    protected GetDiagRequestInfo(Parcel in) {
        this.diagCode = in.readString();
        this.diagName = in.readString();
        this.diagType = in.readString();
    }

    public static final Creator<GetDiagRequestInfo> CREATOR = new Creator<GetDiagRequestInfo>() {
        @Override
        public GetDiagRequestInfo createFromParcel(Parcel source) {
            return new GetDiagRequestInfo(source);
        }

        @Override
        public GetDiagRequestInfo[] newArray(int size) {
            return new GetDiagRequestInfo[size];
        }
    };
}
