package com.dj.health.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level category of the drug library (code and name), with the categories under it, if
 * any. The drug list filters by its code.
 */
public class ChildrenSecondInfo extends BaseKeyVauleInfo {
    public List<ChildrenSecondInfo> children;

    public ChildrenSecondInfo() {
    }

    protected ChildrenSecondInfo(Parcel in) {
        super(in);
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(children);
    }

    public static final Creator<ChildrenSecondInfo> CREATOR = new Creator<ChildrenSecondInfo>() {
        @Override
        public ChildrenSecondInfo createFromParcel(Parcel in) {
            return new ChildrenSecondInfo(in);
        }

        @Override
        public ChildrenSecondInfo[] newArray(int size) {
            return new ChildrenSecondInfo[size];
        }
    };
}
