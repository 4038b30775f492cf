/*
 * Lists DrugBean names in rows whose background alternates by adapter position.
 */
package com.dj.drawbill.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;

public class SelectDrugAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {

    public SelectDrugAdapter() {
        this(R.layout.item_section_function_select);
    }

    public SelectDrugAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugBean bean) {
        bindSelectDrugItem(holder ,bean);
    }

    protected void bindSelectDrugItem(BaseViewHolder holder ,DrugBean drugBean){
        if(drugBean == null) {
            return;
        }

        TextView tv_title = holder.getView(R.id.tv_name);
        tv_title.setText(drugBean.getName());

        // Odd positions are white and even ones gray, so rows 0, 1, 2 are gray, white, gray;
        // adapter position includes any header rows.
        if((holder.getAdapterPosition() % 2) != 0){
            holder.setBackgroundColor(R.id.layout_root ,mContext.getResources().getColor(R.color.color_white));
        }else{
            holder.setBackgroundColor(R.id.layout_root ,mContext.getResources().getColor(R.color.color_gray_f9));
        }
    }
}
