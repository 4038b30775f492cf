/*
 * Carries the filter fields of a paged chronic-care query (patient id, start and end date, status,
 * type) and lets the object travel between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must mirror each other: the base-class part comes first, then the five
 * strings in the same order, and CREATOR is what the framework calls to rebuild instances.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ChronicReqInfo extends BasePageReqInfo implements Parcelable {
    public String pid;
    public String start_date;
    public String end_date;
    public String status;
    public String type;
    public ChronicReqInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go in before this class's own because the Parcel constructor calls super(in)
        // first and reads them from the front of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pid);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.status);
        dest.writeString(this.type);
    }

    protected ChronicReqInfo(Parcel in) {
        super(in);
        // Reads must follow the write order exactly; swapping two lines here would silently put,
        // for example, the start date into pid.
        this.pid = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.status = in.readString();
        this.type = in.readString();
    }

    public static final Creator<ChronicReqInfo> CREATOR = new Creator<ChronicReqInfo>() {
        @Override
        public ChronicReqInfo createFromParcel(Parcel source) {
            return new ChronicReqInfo(source);
        }

        @Override
        public ChronicReqInfo[] newArray(int size) {
            return new ChronicReqInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
