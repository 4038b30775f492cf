/*
 * Represents one bookable time slot with its booking state and the display parts (date, weekday,
 * half-day, time) used to show a chosen slot. getSelectTime joins those parts into one label. The
 * Parcel constructor mirrors writeToParcel field for field, with date sent as epoch milliseconds
 * and -1 standing for null.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TimeInfo implements Parcelable {
        public int id;
        public String reservationTime; // 如8:00-10:00
        public boolean isBooked;//是否已被预约
        public int sortNo;//排序号
        public String concurrencyStamp;
        public int online;// 能否线上预约
        public ShiftTypeInfo shiftType;

        public String time;//后台返回的时间
        /**
         * Parcelled as getTime() milliseconds; -1 is the null marker, so a read value of -1 gives
         * null.
         */
        public Date date;//经过处理后的时间
        public String calendar;//日期
        public String weekDay;//星期
        public String duringDay;//上午或下午

        /**
         * Joins the four parts with single spaces in the order calendar, weekDay, duringDay, time;
         * a null part prints as "null". Example: C, W, D and T give "C W D T".
         */
        public String getSelectTime() {
            return calendar + " " + weekDay + " " + duringDay + " "+time;
        }

        public TimeInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.reservationTime);
            dest.writeByte(this.isBooked ? (byte) 1 : (byte) 0);
            dest.writeInt(this.sortNo);
            dest.writeString(this.concurrencyStamp);
            dest.writeInt(this.online);
            dest.writeParcelable(this.shiftType, flags);
            dest.writeString(this.time);
            // Writes -1 when date is null so the reader can restore null.
            dest.writeLong(this.date != null ? this.date.getTime() : -1);
            dest.writeString(this.calendar);
            dest.writeString(this.weekDay);
            dest.writeString(this.duringDay);
        }

        /**
         * Must read in writeToParcel's order; the long read here is turned back into a Date unless
         * it is -1.
         */
        protected TimeInfo(Parcel in) {
            this.id = in.readInt();
            this.reservationTime = in.readString();
            this.isBooked = in.readByte() != 0;
            this.sortNo = in.readInt();
            this.concurrencyStamp = in.readString();
            this.online = in.readInt();
            this.shiftType = in.readParcelable(ShiftTypeInfo.class.getClassLoader());
            this.time = in.readString();
            long tmpDate = in.readLong();
            this.date = tmpDate == -1 ? null : new Date(tmpDate);
            this.calendar = in.readString();
            this.weekDay = in.readString();
            this.duringDay = in.readString();
        }

        public static final Creator<TimeInfo> CREATOR = new Creator<TimeInfo>() {
            @Override
            public TimeInfo createFromParcel(Parcel source) {
                return new TimeInfo(source);
            }

            @Override
            public TimeInfo[] newArray(int size) {
                return new TimeInfo[size];
            }
        };
    }
