/*
 * Binds each reservation record to a row: doctor and job title, a status label, department, visit
 * date and queue number, shift name and fee. It also sets up two buttons. The action button's look
 * is chosen from the consultation kind and the status. The cancel button is tagged with
 * ReservationUtil.ACTION_CANCEL and shown only for unpaid or paid records. Taps on both buttons
 * reach the host screen as child clicks.
 */
package com.dj.health.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.constants.Constants;
import com.dj.health.tools.ConstantUtil;
import com.dj.health.tools.ReservationUtil;
import com.dj.health.utils.Util;

/**
 * Reservation records: doctor, state, visit, fee and the record's action buttons, whose tags are
 * ReservationUtil's actions.
 */
public class ReservationRecordAdapter extends BaseQuickAdapter<ReservationInfo, BaseViewHolder> {
    private String type;

    public ReservationRecordAdapter() {
        super(R.layout.item_reservation_record);
    }

    /** "video", "imgtext" or the record kind the screen lists. */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReservationInfo item) {
        String status = item.getStatus();
        helper.setText(R.id.tv_doctor_name, item.doctorName + " " + item.getDoctorJobTitle());
        helper.setText(R.id.tv_status, statusName(status));
        helper.setText(R.id.tv_dept_name, item.getDeptName());
        // Date, weekday, morning/afternoon part and queue number are joined by single spaces.
        helper.setText(R.id.tv_time, item.clinicDate + " " + item.getWeekDay() + " " + item.amPm + " " + item.queueNo);
        // The shift name and a space are prefixed only when shiftType is present; totalFee is
        // formatted by Util.getPercentString2Point after the "￥" sign.
        helper.setText(R.id.tv_fee, (item.shiftType == null ? "" : item.shiftType.name + " ") + "￥" + Util.getPercentString2Point(item.totalFee));
        Button action = helper.getView(R.id.btn_action);
        // The branch order matters: an "imgtext" record uses setImgTextStatus whatever its online
        // flag is. An online record (online == 1) uses setStatus. Any other record gets setStatus
        // only while waiting for payment; otherwise the button is hidden.
        if ("imgtext".equals(item.imType)) {
            ConstantUtil.setImgTextStatus(status, mContext, action);
        } else if (item.online == 1) {
            ConstantUtil.setStatus(status, mContext, action);
        } else if (Constants.WAIT_PAY.equals(status)) {
            ConstantUtil.setStatus(status, mContext, action);
        } else {
            action.setVisibility(View.GONE);
        }
        Button cancel = helper.getView(R.id.btn_cancel);
        // The tag carries the action, so a click handler can read it from the view.
        cancel.setTag(ReservationUtil.ACTION_CANCEL);
        // Cancel is offered only for the WAIT_PAY and PAYED statuses.
        cancel.setVisibility(Constants.WAIT_PAY.equals(status) || Constants.PAYED.equals(status) ? View.VISIBLE : View.GONE);
        // Both buttons reach the host through OnItemChildClickListener.
        helper.addOnClickListener(R.id.btn_action);
        helper.addOnClickListener(R.id.btn_cancel);
    }

    /**
     * Maps each known status constant to its label; any other value, null included, falls through
     * to "已结束".
     */
    private static String statusName(String status) {
        if (Constants.WAIT_PAY.equals(status)) {
            return "待支付";
        } else if (Constants.PAYED.equals(status)) {
            return "待就诊";
        } else if (Constants.CANCEL.equals(status)) {
            return "已取消";
        } else if (Constants.CALLED.equals(status)) {
            return "已叫号";
        } else if (Constants.RUNNING_SEE.equals(status)) {
            return "就诊中";
        } else if (Constants.ALREADY_SEE.equals(status)) {
            return "已就诊";
        } else if (Constants.ALREADY_PAST_NUMBER.equals(status)) {
            return "已过号";
        } else if (Constants.APPEALING.equals(status)) {
            return "申诉中";
        }
        return "已结束";
    }
}
