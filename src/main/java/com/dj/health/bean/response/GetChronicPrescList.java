/*
 * A paged response that carries a list of ChronicPrescInfo items. It reuses the base class's three
 * paging ints and appends the list after them in the Parcel.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.ChronicPrescInfo;

import java.util.List;

public class GetChronicPrescList extends BasePageResponseInfo {
    public List<ChronicPrescInfo> items;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base counters must go first, because the Parcel constructor calls super(in) before
        // it reads the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.items);
    }

    public GetChronicPrescList() {
    }

    protected GetChronicPrescList(Parcel in) {
        super(in);
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.items = in.createTypedArrayList(ChronicPrescInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetChronicPrescList> CREATOR = new Parcelable.Creator<GetChronicPrescList>() {
        @Override
        public GetChronicPrescList createFromParcel(Parcel source) {
            return new GetChronicPrescList(source);
        }

        @Override
        public GetChronicPrescList[] newArray(int size) {
            return new GetChronicPrescList[size];
        }
    };
}
