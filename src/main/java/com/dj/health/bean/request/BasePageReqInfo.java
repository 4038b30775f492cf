/*
 * Carries the paging of a list request, which starts at page 1 with 10 items, and writes and reads
 * its two ints through a Parcel in the same order.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a list request: the page (from 1) and its size.
 */
public class BasePageReqInfo implements Parcelable {
    public int pageNo = 1;
    public int pageSize = 10;

    public BasePageReqInfo() {
    }

    protected BasePageReqInfo(Parcel in) {
        pageNo = in.readInt();
        pageSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
