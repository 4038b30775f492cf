/*
 * Holds one patient reservation: who, with which doctor and department, when, the fee and queue
 * number, confirmation, priority and timestamps, plus an optional nested ShiftTypeInfo. It passes
 * between components as a Parcelable, with writeToParcel and the Parcel constructor walking the
 * same twenty-one fields in the same order. Two reservations are equal when their reservationId
 * values match.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ha.cjy.common.util.StringUtil;

public class ReservationInfo implements Parcelable {
    /**
     * Sole key for equals and hashCode.
     */
    public int reservationId;       // 预约ID
    public String patientName;      // 患者姓名
    public String doctorName;       // 医生姓名
    public String deptName;         // 科室名称
    public String roomNo;           // 诊室编号
    public String reservedTime;     // 预约时间
    public String phone;            // 联系电话
    public String address;          // 地址
    public String statusText;       // 状态文本
    /**
     * Nested Parcelable, written with writeParcelable and read with ShiftTypeInfo's class loader;
     * null survives the round trip.
     */
    public ShiftTypeInfo shiftType;         // 班次类型
    public float fee;               // 挂号费
    public int queueNo;             // 队列号
    public String visitType;        // 就诊类型
    public String idCard;           // 身份证号
    public String diagnosis;        // 诊断结果
    public String departmentCode;   // 科室编码
    public boolean confirmed;       // 是否已确认
    /**
     * -1 on a new object until a value is assigned or unparceled.
     */
    public int priority;            // 优先级
    public String createdAt;        // 创建时间
    public String updatedAt;        // 更新时间
    public String noteText;

    /**
     * Starts unconfirmed with priority -1; all other fields keep their null or zero defaults.
     */
    public ReservationInfo() {
        confirmed = false;
        priority = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; shiftType goes in as a nested parcelable and
     * confirmed as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reservationId);
        dest.writeString(this.patientName);
        dest.writeString(this.doctorName);
        dest.writeString(this.deptName);
        dest.writeString(this.roomNo);
        dest.writeString(this.reservedTime);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.statusText);
        dest.writeParcelable(this.shiftType, flags);
        dest.writeFloat(this.fee);
        dest.writeInt(this.queueNo);
        dest.writeString(this.visitType);
        dest.writeString(this.idCard);
        dest.writeString(this.diagnosis);
        dest.writeString(this.departmentCode);
        dest.writeByte(this.confirmed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.noteText);
    }

    /**
     * The first two assignments repeat the no-arg defaults but are overwritten by the reads below,
     * so an unparceled object holds whatever was written for confirmed and priority.
     */
    protected ReservationInfo(Parcel in) {
        this.confirmed = false;
        this.priority = -1;
        this.reservationId = in.readInt();
        this.patientName = in.readString();
        this.doctorName = in.readString();
        this.deptName = in.readString();
        this.roomNo = in.readString();
        this.reservedTime = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.statusText = in.readString();
        // The class loader lets readParcelable find ShiftTypeInfo's creator.
        this.shiftType = in.readParcelable(ShiftTypeInfo.class.getClassLoader());
        this.fee = in.readFloat();
        this.queueNo = in.readInt();
        this.visitType = in.readString();
        this.idCard = in.readString();
        this.diagnosis = in.readString();
        this.departmentCode = in.readString();
        // Any nonzero byte reads as confirmed.
        this.confirmed = in.readByte() != 0;
        this.priority = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.noteText = in.readString();
    }

    public String getNoteText() {
        return noteText;
    }

    public static final Creator<ReservationInfo> CREATOR = new Creator<ReservationInfo>() {
        @Override
        public ReservationInfo createFromParcel(Parcel source) {
            return new ReservationInfo(source);
        }

        @Override
        public ReservationInfo[] newArray(int size) {
            return new ReservationInfo[size];
        }
    };

    /**
     * Returns "" whenever StringUtil.isEmpty judges diagnosis empty, otherwise the stored text;
     * the field itself is left unchanged.
     */
    public String getDiagnosis() {
        if (StringUtil.isEmpty(diagnosis)) {
            return "";
        }
        return diagnosis;
    }

    /**
     * Matches on reservationId only, so the same reservation loaded twice counts as one. For any
     * other argument, including null, it falls to Object.equals, which is false because obj is not
     * this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ReservationInfo) {
            return ((ReservationInfo) obj).reservationId == this.reservationId;
        }
        return super.equals(obj);
    }

    /**
     * Returns reservationId, consistent with equals.
     */
    @Override
    public int hashCode() {
        return reservationId;
    }
}
