/*
 * Lists departments in one column of the department picker and marks one row selected for the
 * layout's selected-state drawables to highlight. Each change of selection redraws the whole
 * column.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DepartmentInfo;

/**
 * A column of departments of the department picker, one of them marked selected.
 */
public class DeptListAdapter extends BaseQuickAdapter<DepartmentInfo, BaseViewHolder> {
    private int selectedPosition = -1;

    public DeptListAdapter() {
        super(R.layout.item_dept_list);
    }

    /** -1 marks none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentInfo item) {
        helper.setText(R.id.tv_name, item.name);
        // Header rows are subtracted so the index counts departments, and 0 stays the first
        // department even when a header is added.
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }
}
