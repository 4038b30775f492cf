/*
 * Root request type whose only field, channelCode, is written first in every subclass's Parcel; it
 * declares no CREATOR, so concrete subclasses supply their own.
 */
package com.dj.drawbill.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.drawbill.constants.Configs;

public class BaseRequestInfo implements Parcelable {
    public String channelCode = Configs.emptyString;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelCode);
    }

    public BaseRequestInfo() {
    }

    protected BaseRequestInfo(Parcel in) {
        this.channelCode = in.readString();
    }

}
