/*
 * Holds a phone number, its prefix, an int type and a verify code and token for an SMS code
 * request, and makes it parcelable. The int goes first and the four strings follow, in the same
 * order in writeToParcel and the Parcel constructor.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SendSmscodeReqInfo implements Parcelable {
    /**
     * An int with no initializer, so it is 0 unless set; it is serialized as an int ahead of the
     * strings.
     */
    public int type;
    public String phoneNumber;
    public String prefix;
    public String verify_code;
    public String verify_token;

    public SendSmscodeReqInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.prefix);
        dest.writeString(this.verify_code);
        dest.writeString(this.verify_token);
    }

    protected SendSmscodeReqInfo(Parcel in) {
        // Reading type first is required because writeToParcel puts it at the front.
        this.type = in.readInt();
        this.phoneNumber = in.readString();
        this.prefix = in.readString();
        this.verify_code = in.readString();
        this.verify_token = in.readString();
    }

    public static final Parcelable.Creator<SendSmscodeReqInfo> CREATOR = new Parcelable.Creator<SendSmscodeReqInfo>() {
        @Override
        public SendSmscodeReqInfo createFromParcel(Parcel source) {
            return new SendSmscodeReqInfo(source);
        }

        @Override
        public SendSmscodeReqInfo[] newArray(int size) {
            return new SendSmscodeReqInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
