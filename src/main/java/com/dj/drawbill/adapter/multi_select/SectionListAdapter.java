/*
 * Binds each node of a level to the item_section_function_select row through BaseQuickAdapter's
 * convert.
 */
package com.dj.drawbill.adapter.multi_select;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;

/**
 * One level of the examination-site tree; a selected node is marked in red.
 */
public class SectionListAdapter extends BaseQuickAdapter<SectionFunctionInfo, BaseViewHolder> {

    public SectionListAdapter() {
        super(R.layout.item_section_function_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, SectionFunctionInfo info) {
        // The colour is set on every bind, in both cases, so a reused row does not stay red after
        // showing a selected node.
        holder.setText(R.id.tv_name, info.getName());
        ((android.widget.TextView) holder.getView(R.id.tv_name)).setTextColor(mContext.getResources().getColor(info.getSelected() ? R.color.color_home_red : R.color.color_black_4a));
    }
}
