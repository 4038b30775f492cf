/*
 * Bill list query that extends the paged request with a bill type and status. Its Parcel holds
 * channelCode, then pageNo, pageSize, keyword and status from the parents, then billType and
 * billStatus, and CREATOR rebuilds it through the protected constructor, which reads that same
 * order.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;

public class GetBillListReqInfo extends BasePageReqInfo {
     public String billType;
     public int billStatus;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.billType);
        dest.writeInt(this.billStatus);
    }

    public GetBillListReqInfo() {
    }

    protected GetBillListReqInfo(Parcel in) {
        super(in);
        this.billType = in.readString();
        this.billStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetBillListReqInfo> CREATOR = new Creator<GetBillListReqInfo>() {
        @Override
        public GetBillListReqInfo createFromParcel(Parcel source) {
            return new GetBillListReqInfo(source);
        }

        @Override
        public GetBillListReqInfo[] newArray(int size) {
            return new GetBillListReqInfo[size];
        }
    };
}
