/*
 * Binds each TagBean to an item_apply_action row by default, storing the bean as the root layout's
 * tag and its name as the title.
 */
package com.dj.drawbill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.TagBean;

public class ApplyActionAdapter extends BaseQuickAdapter<TagBean, BaseViewHolder> {

    public ApplyActionAdapter() {
        this(R.layout.item_apply_action);
    }

    public ApplyActionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TagBean bean) {
        bindActionItem(holder ,bean);
    }

    /**
     * A null bean returns early, so the recycled row keeps whatever it showed before.
     */
    protected void bindActionItem(BaseViewHolder holder ,TagBean actionBean){
        if(actionBean == null)
            return;

        holder.setTag(R.id.layout_root,actionBean);
        holder.setText(R.id.tv_title,actionBean.name);
    }
}
