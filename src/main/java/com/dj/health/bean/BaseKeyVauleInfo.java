/*
 * Holds a dictionary entry as five strings (id, code, name, keyword, collect), parcelled in that
 * order. ChildrenSecondInfo extends it and writes its own fields after these, so this class's
 * parcel layout is the prefix of its subclass's layout.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code and name pair of a dictionary (department, disease, job title, ...).
 */
public class BaseKeyVauleInfo implements Parcelable {
    public String id;
    public String code;
    public String name;
    public String keyword;
    public String collect;

    public BaseKeyVauleInfo() {
    }

    /**
     * Subclasses call this first and then read their own fields, so adding a field here shifts the
     * positions they read from.
     */
    protected BaseKeyVauleInfo(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        keyword = in.readString();
        collect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(keyword);
        dest.writeString(collect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds base instances only; a subclass needs its own CREATOR to come back from a parcel as
     * that subclass.
     */
    public static final Creator<BaseKeyVauleInfo> CREATOR = new Creator<BaseKeyVauleInfo>() {
        @Override
        public BaseKeyVauleInfo createFromParcel(Parcel in) {
            return new BaseKeyVauleInfo(in);
        }

        @Override
        public BaseKeyVauleInfo[] newArray(int size) {
            return new BaseKeyVauleInfo[size];
        }
    };
}
