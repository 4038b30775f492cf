/*
 * Shows each DrugBean as one line of name, dosage with unit and count, and registers its delete
 * and edit buttons for child-click callbacks.
 */
package com.dj.drawbill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;

public class DrugAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {

    public DrugAdapter() {
        this(R.layout.item_drug_list);
    }

    public DrugAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugBean drugBean) {
        bindDrugItem(holder ,drugBean);
    }

    protected void bindDrugItem(BaseViewHolder holder ,DrugBean drugBean){
        if(drugBean == null)
            return;

        // e.g. name A, dosage 5, unit mg and count 2 give "A*5mg   数量：2"; a null field prints as
        // "null".
        holder.setText(R.id.tv_name ,(drugBean.getName() + "*" + drugBean.getDosage() + drugBean.getUnit() + "   数量：" + drugBean.getCount()));
        holder.addOnClickListener(R.id.btn_delete);
        holder.addOnClickListener(R.id.btn_edit);
    }
}
