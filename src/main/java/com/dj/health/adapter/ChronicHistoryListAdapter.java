package com.dj.health.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ChronicDrugInfo;

/**
 * The drugs of a past prescription, each ticked or not (ChronicDrugInfo.isSelected).
 */
public class ChronicHistoryListAdapter extends BaseQuickAdapter<ChronicDrugInfo, BaseViewHolder> {

    public ChronicHistoryListAdapter() {
        super(R.layout.item_chronic_drug);
    }

    /**
     * The row at this position changed its tick.
     */
    public void setSelectPosition(int position) {
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChronicDrugInfo item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_spec, item.spec + "  ×" + item.amount + item.unit);
        ((CheckBox) helper.getView(R.id.cb_select)).setChecked(item.isSelected);
    }
}
