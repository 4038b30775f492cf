package com.dj.health.adapter;

import android.text.Html;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ShiftListInfo;
import com.dj.health.tools.TimeDateViewUtil;

/**
 * The rows of a doctor list: name and title, department, what the doctor is good at, and a row per
 * shift the doctor answers with, whose book button goes to the callback.
 */
public class DoctorAdapter extends BaseQuickAdapter<DoctorInfo, BaseViewHolder> {

    /**
     * A shift of a doctor chosen to book.
     */
    public interface ReservationCallback {
        void callback(DoctorInfo doctorInfo, ShiftListInfo shiftListInfo);
    }

    private ReservationCallback callback;

    public DoctorAdapter() {
        super(R.layout.item_doctor);
    }

    public void setCallback(ReservationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorInfo item) {
        helper.setText(R.id.tv_name, Html.fromHtml(mContext.getString(R.string.txt_doctor_name, item.name, item.getJobTitle())));
        helper.setText(R.id.tv_dept_name, item.deptName);
        helper.setText(R.id.tv_goodat, item.goodAt);
        LinearLayout layoutShift = helper.getView(R.id.layout_shift);
        layoutShift.removeAllViews();
        if (item.shiftList != null) {
            for (ShiftListInfo shift : item.shiftList) {
                layoutShift.addView(TimeDateViewUtil.createView(mContext, 1, item, shift, callback));
            }
        }
    }
}
