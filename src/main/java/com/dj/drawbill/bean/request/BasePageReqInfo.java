/*
 * Adds paging, keyword and status fields to the base request and appends them after the base
 * class's Parcel data, so the Parcel constructor must also call super before reading its own
 * fields.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;

public class BasePageReqInfo extends BaseRequestInfo {
    /**
     * Paging starts at page 1 with 10 items per page unless the caller changes these.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public String keyword;
    public int status;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
        dest.writeString(this.keyword);
        dest.writeInt(this.status);
    }

    public BasePageReqInfo() {
    }

    protected BasePageReqInfo(Parcel in) {
        super(in);
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.keyword = in.readString();
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
