/*
 * Binds each SettleInfo charge line to one bill row, showing the name with any spec, the unit, the
 * quantity and the amount as text.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.SettleInfo;

/**
 * The items of a bill: name and spec, unit, count, amount.
 */
public class SettleProjectAdapter extends BaseQuickAdapter<SettleInfo, BaseViewHolder> {

    public SettleProjectAdapter() {
        super(R.layout.item_settle_project_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettleInfo item) {
        // A null or empty spec adds nothing; otherwise it follows a slash, so name "Tablet" with
        // spec "10mg" shows "Tablet/10mg".
        String spec = item.item_spec == null || item.item_spec.isEmpty() ? "" : "/" + item.item_spec;
        helper.setText(R.id.tv_name, item.item_name + spec);
        helper.setText(R.id.tv_unit, item.unit);
        helper.setText(R.id.tv_count, item.quantity);
        helper.setText(R.id.tv_fee, item.amount);
    }
}
