/*
 * Holds one reservation record for display and for passing between Android components as a
 * Parcelable. Its status string and integer statusFlag are derived from appealStatus:
 * setAppealStatus and getStatus both rerun the same mapping, so reading the status follows the
 * latest appeal state. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR ties the two together. Getters turn null text into empty strings, and
 * getImTypeName resolves display text through the application's string resources.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.constants.Constants;
import com.dj.health.utils.StringUtil;

public class ReservationInfo implements Parcelable {

    public boolean isReplied = false;//有没有反馈
    public int id;  //ID
    public String reservationNo;// 预约号
    public String order_no;//订单号


    public String deptName;// 科室名称
    public String doctorName;//医生名称
    public String avatarUrl;//医生头像地址
    public String doctorJobTitle;//医生职称


    public String clinicDate;// 就诊时间，到年月日


    public String weekDay;//当日星期几


    public String amPm;// 时段：上午/下午


    public String queueNo;//排队号


    public ShiftTypeInfo shiftType;//医生出诊类型信息


    public float totalFee;//费用


    /**
     * Numeric twin of status; setStatusValue parses it from the same constant string, so both
     * change together. It is also carried through the Parcel on its own.
     */
    public int statusFlag;
    public String createTime;// 处理更新时间


    public String typeId;//问诊类型
    public String typeName;//问诊类型名称


    public String imType; //问诊类型，im对象。视频/图文
    public boolean canReject;
    /**
     * The default -1 matches no case in setStatusValue, so status stays as received until an
     * appeal state of 0, 1 or 2 is set.
     */
    public int appealStatus = -1;// 状态 0、申诉中 1、申诉成功 2、申诉失败
    public String consultDiseases;//症状
    public int online = 1;//能否线上预约
    public String clinicTime;// 就诊时间包含时分
    public String patientName;
    public GetRoomInfoRespInfo roomInfo;


    /**
     * May be supplied from outside or overwritten by setStatusValue; the failed-appeal case of
     * that mapping reads the current value to decide the result.
     */
    public String status;

    public ReservationInfo() {
    }

    /**
     * Stores the new appeal state and immediately recomputes status and statusFlag, so the three
     * fields don't drift apart.
     */
    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
        setStatusValue();
    }

    /**
     * 根据申诉状态，更改自己的状态值
     */
    private void setStatusValue() {
        // Values other than 0, 1 and 2 match no case, leaving status and statusFlag untouched.
        // Integer.valueOf means each constant used here must hold a decimal integer string, or a
        // NumberFormatException is thrown.
        switch (appealStatus) {
            case 0:
                status = Constants.APPEALING;
                statusFlag = Integer.valueOf(Constants.APPEALING);
                break;
            case 1:
                status = Constants.APPEAL_SUCCESS_END;
                statusFlag = Integer.valueOf(Constants.APPEAL_SUCCESS_END);
                break;
            case 2:
                // A failed appeal keeps the visit in a running state when the current status is
                // RUNNING_SEE or already APPEAL_FAIL_RUNNING, so repeated calls are stable; every
                // other prior status becomes APPEAL_FAIL_END. Example: status RUNNING_SEE with
                // appealStatus 2 yields APPEAL_FAIL_RUNNING, and calling again leaves it there.
                if (Constants.RUNNING_SEE.equals(status)) {
                    status = Constants.APPEAL_FAIL_RUNNING;
                    statusFlag = Integer.valueOf(Constants.APPEAL_FAIL_RUNNING);
                } else if (Constants.APPEAL_FAIL_RUNNING.equals(status)) {
                    status = Constants.APPEAL_FAIL_RUNNING;
                    statusFlag = Integer.valueOf(Constants.APPEAL_FAIL_RUNNING);
                } else {
                    status = Constants.APPEAL_FAIL_END;
                    statusFlag = Integer.valueOf(Constants.APPEAL_FAIL_END);
                }
                break;
        }
    }

    public String getWeekDay() {
        return weekDay == null ? "" : weekDay;
    }

    public String getDeptName() {
        return deptName == null ? "" : deptName;
    }

    /**
     * Recomputes before returning, so the result follows appealStatus even if the public fields
     * were changed directly.
     */
    public String getStatus() {
        setStatusValue();
        return status;
    }

    public String getTypeName() {
        return StringUtil.isEmpty(typeName) ? "" : typeName;
    }

    public String getDoctorJobTitle() {
        return doctorJobTitle == null ? "" : doctorJobTitle;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; the boolean flags
     * travel as single bytes where any non-zero value means true.
     */
    protected ReservationInfo(Parcel in) {
        id = in.readInt();
        reservationNo = in.readString();
        order_no = in.readString();
        deptName = in.readString();
        doctorName = in.readString();
        avatarUrl = in.readString();
        doctorJobTitle = in.readString();
        clinicDate = in.readString();
        weekDay = in.readString();
        amPm = in.readString();
        queueNo = in.readString();
        shiftType = in.readParcelable(ShiftTypeInfo.class.getClassLoader());
        totalFee = in.readFloat();
        statusFlag = in.readInt();
        createTime = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        imType = in.readString();
        isReplied = in.readByte() != 0;
        canReject = in.readByte() != 0;
        appealStatus = in.readInt();
        consultDiseases = in.readString();
        online = in.readInt();
        clinicTime = in.readString();
        patientName = in.readString();
        status = in.readString();
        roomInfo = in.readParcelable(GetRoomInfoRespInfo.class.getClassLoader());
    }

    /**
     * Two ReservationInfo objects are equal when their ids match, whatever their other fields; any
     * other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ReservationInfo) {
            ReservationInfo other = (ReservationInfo) obj;
            return other.id == id;
        }
        return super.equals(obj);
    }

    /**
     * Only the exact codes imgtext and video map to localized titles; null or other codes give an
     * empty string. Needs the application instance to be available.
     */
    public String getImTypeName() {
        if ("imgtext".equals(imType)) {
            return DJHealthApplication.getInstance().getString(R.string.txt_imgtext_first_title);
        } else if ("video".equals(imType)) {
            return DJHealthApplication.getInstance().getString(R.string.txt_video_first_title);
        } else {
            return "";
        }
    }

    public static final Creator<ReservationInfo> CREATOR = new Creator<ReservationInfo>() {
        @Override
        public ReservationInfo createFromParcel(Parcel in) {
            return new ReservationInfo(in);
        }

        @Override
        public ReservationInfo[] newArray(int size) {
            return new ReservationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the Parcel layout; a new field has to be added at the same position in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reservationNo);
        dest.writeString(order_no);
        dest.writeString(deptName);
        dest.writeString(doctorName);
        dest.writeString(avatarUrl);
        dest.writeString(doctorJobTitle);
        dest.writeString(clinicDate);
        dest.writeString(weekDay);
        dest.writeString(amPm);
        dest.writeString(queueNo);
        dest.writeParcelable(shiftType, flags);
        dest.writeFloat(totalFee);
        dest.writeInt(statusFlag);
        dest.writeString(createTime);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(imType);
        dest.writeByte((byte) (isReplied ? 1 : 0));
        dest.writeByte((byte) (canReject ? 1 : 0));
        dest.writeInt(appealStatus);
        dest.writeString(consultDiseases);
        dest.writeInt(online);
        dest.writeString(clinicTime);
        dest.writeString(patientName);
        dest.writeString(status);
        dest.writeParcelable(roomInfo, flags);
    }
}
