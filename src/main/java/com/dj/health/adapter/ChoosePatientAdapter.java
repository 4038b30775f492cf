/*
 * Lists the user's patients and highlights the chosen one by marking its name view selected, so
 * the look comes from the layout's selected-state drawables.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.PatientInfo;

/**
 * The user's patients in a row; the chosen one is shown selected.
 */
public class ChoosePatientAdapter extends BaseQuickAdapter<PatientInfo, BaseViewHolder> {
    /**
     * Index into the data list. The start value -1 leaves every name unselected. Setting it
     * redraws all rows.
     */
    private int selectPosition = -1;

    public ChoosePatientAdapter() {
        super(R.layout.item_choose_patient);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInfo item) {
        helper.setText(R.id.tv_name, item.name);
        helper.getView(R.id.tv_name).setSelected(mData.indexOf(item) == selectPosition);
    }
}
