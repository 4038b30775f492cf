/*
 * Lists diseases as key-value items shown by name in the department picker, reusing the department
 * row layout. One row is highlighted through its selected state.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;

/**
 * The diseases of a department in the department picker, one of them marked selected.
 */
public class DiseaseListAdapter extends BaseQuickAdapter<BaseKeyVauleInfo, BaseViewHolder> {
    private int selectedPosition = -1;

    public DiseaseListAdapter() {
        super(R.layout.item_dept_list);
    }

    /** -1 marks none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseKeyVauleInfo item) {
        helper.setText(R.id.tv_name, item.name);
        // Header rows are subtracted so selectedPosition counts data items; with one header, the
        // row at layout position 3 matches selection 2.
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }
}
