/*
 * Holds the paging counters shared by paged list responses and moves them through an Android
 * Parcel as three ints. Subclasses write these first, then append their own data, and read
 * everything back in the same order.
 */
package com.dj.health.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePageResponseInfo implements Parcelable {
    public int totalRecords;	    // 	true	int	总记录数
    public int totalPages;		//	true	int	总页数
    public int currentPage;        //	true	int	当前页

    public BasePageResponseInfo(){

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order totalRecords, totalPages, currentPage must match the read order in the
        // Parcel constructor, because a Parcel stores values by position and not by name.
        dest.writeInt(this.totalRecords);
        dest.writeInt(this.totalPages);
        dest.writeInt(this.currentPage);
    }

    protected BasePageResponseInfo(Parcel in) {
        this.totalRecords = in.readInt();
        this.totalPages = in.readInt();
        this.currentPage = in.readInt();
    }

    public static final Creator<BasePageResponseInfo> CREATOR = new Creator<BasePageResponseInfo>() {
        @Override
        public BasePageResponseInfo createFromParcel(Parcel source) {
            return new BasePageResponseInfo(source);
        }

        @Override
        public BasePageResponseInfo[] newArray(int size) {
            return new BasePageResponseInfo[size];
        }
    };
}
