/*
 * Holds the rating of a customer-service session and passes it through a Parcel as two ints
 * followed by one byte for the submitted flag, written and read in that order.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The rating of a customer-service session: solved or not (1 solved, 2 not), the score and whether
 * it was submitted.
 */
public class SubmitAppraiseResponseInfo implements Parcelable {
    public int solve;
    public int score;
    public boolean isEvaluate;

    public SubmitAppraiseResponseInfo() {
    }

    protected SubmitAppraiseResponseInfo(Parcel in) {
        solve = in.readInt();
        score = in.readInt();
        // The boolean travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isEvaluate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(solve);
        dest.writeInt(score);
        dest.writeByte((byte) (isEvaluate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubmitAppraiseResponseInfo> CREATOR = new Creator<SubmitAppraiseResponseInfo>() {
        @Override
        public SubmitAppraiseResponseInfo createFromParcel(Parcel in) {
            return new SubmitAppraiseResponseInfo(in);
        }

        @Override
        public SubmitAppraiseResponseInfo[] newArray(int size) {
            return new SubmitAppraiseResponseInfo[size];
        }
    };
}
