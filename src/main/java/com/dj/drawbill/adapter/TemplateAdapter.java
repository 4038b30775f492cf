/*
 * Binds TemplateBean items to rows with title and content text. The collect button's left icon
 * follows the selected flag, and the content colour follows the checked flag. The collect, edit
 * and delete buttons are registered for child-click callbacks.
 */
package com.dj.drawbill.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.TemplateBean;

public class TemplateAdapter extends BaseQuickAdapter<TemplateBean, BaseViewHolder> {

    public TemplateAdapter() {
        this(R.layout.item_template_list);
    }

    public TemplateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TemplateBean bean) {
        bindTemplateItem(holder ,bean);
    }


    protected void bindTemplateItem(BaseViewHolder holder ,TemplateBean templateBean){
        if(templateBean == null)
            return;

        // The content line shows templatePath.
        holder.setText(R.id.tv_content ,templateBean.templatePath);
        holder.setText(R.id.tv_title ,templateBean.templateName);

        TextView tv_content = holder.getView(R.id.tv_content);

        TextView tv_favor = holder.getView(R.id.btn_collect);
        // selected picks db_icon_collected when true and db_icon_collect_normal otherwise; the
        // icon goes on the left, with no top, right or bottom drawable.
        boolean isFavor = templateBean.selected;
        if(isFavor){
            tv_favor.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.db_icon_collected),
                    null,null,null);
        }else{
            tv_favor.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.db_icon_collect_normal),
                    null,null,null);
        }

        // Both branches set a colour so a recycled row never keeps a previous row's red.
        if(templateBean.checked){
            tv_content.setTextColor(mContext.getResources().getColor(R.color.color_home_red));
        }else{
            tv_content.setTextColor(mContext.getResources().getColor(R.color.color_black_4a));
        }

        holder.addOnClickListener(R.id.btn_collect);
        holder.addOnClickListener(R.id.btn_edit);
        holder.addOnClickListener(R.id.btn_delete);
    }
}
