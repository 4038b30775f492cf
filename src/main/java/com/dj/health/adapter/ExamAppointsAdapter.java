package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ExamAppointsInfo;

/**
 * The exam requests of a patient: the exam and its booked time, or that it is not booked yet.
 */
public class ExamAppointsAdapter extends BaseQuickAdapter<ExamAppointsInfo, BaseViewHolder> {

    public ExamAppointsAdapter() {
        super(R.layout.item_exam_appoints);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamAppointsInfo item) {
        helper.setText(R.id.tv_exam_name, item.examName);
        helper.setText(R.id.tv_exam_time, item.scheduleDate == null ? mContext.getString(R.string.txt_exam_not_booked)
                : mContext.getString(R.string.txt_exam_time, item.scheduleDate, item.scheduleScope));
    }
}
