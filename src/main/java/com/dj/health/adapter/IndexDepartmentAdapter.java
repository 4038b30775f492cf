/*
 * Binds each DepartmentInfo to an item_index_department row, showing only its name and
 * description. The adapter holds no state of its own, so a changed list is shown through the usual
 * BaseQuickAdapter data calls.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DepartmentInfo;

/**
 * The department rows of the home tab.
 */
public class IndexDepartmentAdapter extends BaseQuickAdapter<DepartmentInfo, BaseViewHolder> {

    public IndexDepartmentAdapter() {
        super(R.layout.item_index_department);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentInfo item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_desc, item.desc);
    }
}
