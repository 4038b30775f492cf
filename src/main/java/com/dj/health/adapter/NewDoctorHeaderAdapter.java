/*
 * Each page item is a list of doctors that fills two fixed card slots, in list order. Slots beyond
 * the list size are hidden, and each shown card opens its doctor's detail through
 * IntentUtil.startDoctorDetail. Doctors after the second are not shown, because the loop runs over
 * the slots.
 */
package com.dj.health.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.tools.IntentUtil;

import java.util.List;

/**
 * A page of the recommended doctors: up to two doctor cards, each opening the doctor's detail.
 */
public class NewDoctorHeaderAdapter extends BaseQuickAdapter<List<DoctorInfo>, BaseViewHolder> {

    /**
     * Parallel arrays indexed by slot; NAMES, TITLES and DEPTS are read with the same index, so
     * they need at least as many entries as CARDS.
     */
    private static final int[] CARDS = {R.id.layout_doctor_1, R.id.layout_doctor_2};
    private static final int[] NAMES = {R.id.tv_name_1, R.id.tv_name_2};
    private static final int[] TITLES = {R.id.tv_job_title_1, R.id.tv_job_title_2};
    private static final int[] DEPTS = {R.id.tv_dept_1, R.id.tv_dept_2};

    public NewDoctorHeaderAdapter() {
        super(R.layout.item_doctor_header_page);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<DoctorInfo> item) {
        for (int i = 0; i < CARDS.length; i++) {
            View card = helper.getView(CARDS[i]);
            // INVISIBLE keeps the empty slot's space, so a page with one doctor keeps the same
            // layout: slot 0 is filled and slot 1 is hidden.
            if (i >= item.size()) {
                card.setVisibility(View.INVISIBLE);
                continue;
            }
            final DoctorInfo doctor = item.get(i);
            // Visibility is set again on every bind because a recycled page may have hidden this
            // card earlier.
            card.setVisibility(View.VISIBLE);
            helper.setText(NAMES[i], doctor.name);
            helper.setText(TITLES[i], doctor.jobTitle);
            helper.setText(DEPTS[i], doctor.deptName);
            // The listener is replaced on every bind, so a recycled card opens the doctor it now
            // shows; doctor is final so the anonymous class can capture it.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startDoctorDetail(mContext, doctor);
                }
            });
        }
    }
}
