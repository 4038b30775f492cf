/*
 * Carries one billing or settlement item, with its amounts, patient, doctor and pickup details, as
 * a Parcelable so it can be passed between Android components. All values are kept as strings,
 * including money and flags such as is_chronic and charge_flag, which are compared against "0" and
 * "1". getDontPayHint and getTipMsg build the unpaid notice shown to the user from tipMsg,
 * is_chronic and charge_flag, with getTipMsg caching its default back into tipMsg. The Parcel
 * constructor and writeToParcel must list the 34 string fields in the same order.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.utils.StringUtil;

public class SettleInfo implements Parcelable {
    public String charge_flow;// 结算流水号，退费用
    public String item_code; // 项目代码
    public String item_name;// 项目名称
    public String item_spec;//项目规格，退费用
    public String quantity;// 结算退费数量
    public String price;// 单价
    public String unit;// 单位



    public String amount;// 项目金额
    /**
     * Only "1" counts as chronic in the hint getters; any other value, null included, selects the
     * non-chronic text.
     */
    public String is_chronic;// 病人是否慢病 0否 1是
    public String mi_amount;// 医保金额
    public String self_amount;// 自费金额
    public String real_amount;// 要缴的费用



    public String factory_name;// 厂家名称，退费用
    public String order_no;// 订单号
    public String fee_type; // 费用类别



    public String registerNo;//患者挂号号，退费用
    public String dept_name;// 科室
    public String doctor_name; // 该项目都属于某个医生
    public String name;// 病人名称



    public String age;
    public String sex;
    public String order_time; // 开立费用时间



    /**
     * Only "0" is treated as unpaid by getTipMsg; other values, null included, take the paid
     * branch.
     */
    public String charge_flag;
    /**
     * Notice text supplied with the item; when empty, the getters substitute text from string
     * resources.
     */
    public String tipMsg;
    public String charge_time;//结算时间
    public String perform_dept;// 执行科室



    public String take_med_info;// 取药窗口，需展示给患者


    public String isDrug;//是否是药品

    /**
     * These six fields start as empty strings for new objects, but a Parcel copy carries whatever
     * was written, including null.
     */
    public String doctor = "";//医生名字
    public String doctor_avatar = "";//医生头像
    public String doctor_jobtitle = "";//医生职称
    public String doctor_dept = "";//科室
    public String take_med_way = "";//取药方式
    public String fullAddress = "";//完整的用户地址信息

    /**
     * A non-empty tipMsg wins; otherwise the chronic or ordinary online-payment notice is chosen
     * by is_chronic, and unlike getTipMsg nothing is stored back. Example: tipMsg empty and
     * is_chronic "1" return the txt_dont_pay_chronic_online text.
     */
    public String getDontPayHint() {
        if (StringUtil.isEmpty(tipMsg)) {
            return "1".equals(is_chronic) ? DJHealthApplication.getInstance().getString(R.string.txt_dont_pay_chronic_online) : DJHealthApplication.getInstance().getString(R.string.txt_dont_pay_online);
        } else {
            return tipMsg;
        }
    }

    public String getTipMsg() {
        // For unpaid items an empty tipMsg is filled with a default and kept, so later calls, and
        // getDontPayHint too, return that same text. The chronic case here uses
        // txt_dont_pay_chronic rather than the online variant.
        if ("0".equals(charge_flag)) {//未缴费
            if (StringUtil.isEmpty(tipMsg)) {
                tipMsg = "1".equals(is_chronic) ? DJHealthApplication.getInstance().getString(R.string.txt_dont_pay_chronic) : DJHealthApplication.getInstance().getString(R.string.txt_dont_pay_online);
            }
            return tipMsg;
        } else {
            // Paid items never get a default; null or empty becomes an empty string.
            return StringUtil.isEmpty(tipMsg) ? "" : tipMsg;
        }
    }

    public SettleInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch would shift every
     * later value into the wrong field.
     */
    protected SettleInfo(Parcel in) {
        charge_flow = in.readString();
        item_code = in.readString();
        item_name = in.readString();
        item_spec = in.readString();
        quantity = in.readString();
        price = in.readString();
        unit = in.readString();
        amount = in.readString();
        is_chronic = in.readString();
        mi_amount = in.readString();
        self_amount = in.readString();
        real_amount = in.readString();
        factory_name = in.readString();
        order_no = in.readString();
        fee_type = in.readString();
        registerNo = in.readString();
        dept_name = in.readString();
        doctor_name = in.readString();
        name = in.readString();
        age = in.readString();
        sex = in.readString();
        order_time = in.readString();
        charge_flag = in.readString();
        tipMsg = in.readString();
        charge_time = in.readString();
        perform_dept = in.readString();
        take_med_info = in.readString();
        isDrug = in.readString();
        doctor = in.readString();
        doctor_avatar = in.readString();
        doctor_jobtitle = in.readString();
        doctor_dept = in.readString();
        take_med_way = in.readString();
        fullAddress = in.readString();
    }

    public static final Creator<SettleInfo> CREATOR = new Creator<SettleInfo>() {
        @Override
        public SettleInfo createFromParcel(Parcel in) {
            return new SettleInfo(in);
        }

        @Override
        public SettleInfo[] newArray(int size) {
            return new SettleInfo[size];
        }
    };

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getDoctor_avatar() {
        return doctor_avatar;
    }

    public void setDoctor_avatar(String doctor_avatar) {
        this.doctor_avatar = doctor_avatar;
    }

    public String getDoctor_jobtitle() {
        return doctor_jobtitle;
    }

    public void setDoctor_jobtitle(String doctor_jobtitle) {
        this.doctor_jobtitle = doctor_jobtitle;
    }

    public String getDoctor_dept() {
        return doctor_dept;
    }

    public void setDoctor_dept(String doctor_dept) {
        this.doctor_dept = doctor_dept;
    }

    public String getTake_med_way() {
        return take_med_way;
    }

    public void setTake_med_way(String take_med_way) {
        this.take_med_way = take_med_way;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the Parcel layout shared with the constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(charge_flow);
        dest.writeString(item_code);
        dest.writeString(item_name);
        dest.writeString(item_spec);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(amount);
        dest.writeString(is_chronic);
        dest.writeString(mi_amount);
        dest.writeString(self_amount);
        dest.writeString(real_amount);
        dest.writeString(factory_name);
        dest.writeString(order_no);
        dest.writeString(fee_type);
        dest.writeString(registerNo);
        dest.writeString(dept_name);
        dest.writeString(doctor_name);
        dest.writeString(name);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(order_time);
        dest.writeString(charge_flag);
        dest.writeString(tipMsg);
        dest.writeString(charge_time);
        dest.writeString(perform_dept);
        dest.writeString(take_med_info);
        dest.writeString(isDrug);
        dest.writeString(doctor);
        dest.writeString(doctor_avatar);
        dest.writeString(doctor_jobtitle);
        dest.writeString(doctor_dept);
        dest.writeString(take_med_way);
        dest.writeString(fullAddress);
    }
}
