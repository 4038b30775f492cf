/*
 * Binds each TagBean to a row with a title and an icon that has its own background drawable, and
 * stores the bean as the root layout's tag.
 */
package com.dj.drawbill.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.TagBean;

public class ApplyTypeAdapter extends BaseQuickAdapter<TagBean, BaseViewHolder> {

    public ApplyTypeAdapter() {
        this(R.layout.item_apply_type);
    }

    public ApplyTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TagBean bean) {
        bindTypeItem(holder ,bean);
    }

    protected void bindTypeItem(BaseViewHolder holder ,TagBean typeBean){
        if(typeBean == null)
            return;

        holder.setTag(R.id.layout_root,typeBean);
        holder.setText(R.id.tv_title,typeBean.name);

        // iconResId and backgroundResId must both be valid drawable ids; Resources.getDrawable
        // throws NotFoundException for an unknown id.
        ImageView iv_type = holder.getView(R.id.iv_icon);
        iv_type.setImageResource(typeBean.iconResId);
        iv_type.setBackground(mContext.getResources().getDrawable(typeBean.backgroundResId));
    }
}
