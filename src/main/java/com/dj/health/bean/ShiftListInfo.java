/*
 * Describes one clinic shift for a doctor, with its date, morning or afternoon, visit type and
 * remaining booking slots, and carries the time slot the user picked in it, all as a Parcelable.
 * writeToParcel and the Parcel constructor share one field order, with nested ShiftTypeInfo and
 * TimeInfo objects written through their own Parcelable code.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShiftListInfo implements Parcelable {

    public int id;//班次ID

    public String shiftDate;//班次日期

    public String weekDay;//星期几

    public String amPm;//上下午

    public String amPmStr;//上下午标志 [上午：AM]

    public ShiftTypeInfo shiftType;//出诊类型

    public int totalNums;//可挂号总数

    public int remainNums;//可挂号剩余数

    public boolean isStop;//暂停

    /**
     * Only the initial value for new objects; the Parcel constructor overwrites it with the
     * written flag, so the expanded or collapsed state survives the trip.
     */
    public boolean isOpen=true;//true 展开 false 折叠

    public int online;//1可以 0 不可以

    /**
     * May be null; writeParcelable and readParcelable with TimeInfo's class loader carry it
     * through, null included.
     */
    public TimeInfo selectTimeInfo;//选择的个人时间信息


    public ShiftListInfo() {
    }

    /**
     * Reads in writeToParcel's order; booleans come back from single bytes, non-zero meaning true.
     */
    protected ShiftListInfo(Parcel in) {
        id = in.readInt();
        shiftDate = in.readString();
        weekDay = in.readString();
        amPm = in.readString();
        amPmStr = in.readString();
        shiftType = in.readParcelable(ShiftTypeInfo.class.getClassLoader());
        totalNums = in.readInt();
        remainNums = in.readInt();
        isStop = in.readByte() != 0;
        isOpen = in.readByte() != 0;
        online = in.readInt();
        selectTimeInfo = in.readParcelable(TimeInfo.class.getClassLoader());
    }

    public static final Creator<ShiftListInfo> CREATOR = new Creator<ShiftListInfo>() {
        @Override
        public ShiftListInfo createFromParcel(Parcel in) {
            return new ShiftListInfo(in);
        }

        @Override
        public ShiftListInfo[] newArray(int size) {
            return new ShiftListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shiftDate);
        dest.writeString(weekDay);
        dest.writeString(amPm);
        dest.writeString(amPmStr);
        dest.writeParcelable(shiftType, flags);
        dest.writeInt(totalNums);
        dest.writeInt(remainNums);
        dest.writeByte((byte) (isStop ? 1 : 0));
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeInt(online);
        dest.writeParcelable(selectTimeInfo, flags);
    }
}
