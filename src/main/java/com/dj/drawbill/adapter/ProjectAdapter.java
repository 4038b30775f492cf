/*
 * Binds DrugBean items as rows showing only name and count, with delete and edit buttons
 * registered for child-click callbacks.
 */
package com.dj.drawbill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;

public class ProjectAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {

    public ProjectAdapter() {
        this(R.layout.item_project_list);
    }

    public ProjectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugBean drugBean) {
        bindProjectItem(holder ,drugBean);
    }

    protected void bindProjectItem(BaseViewHolder holder ,DrugBean drugBean){
        if(drugBean == null)
            return;

        // Dosage and unit are left out; e.g. name A with count 2 shows "A*2".
        holder.setText(R.id.tv_name ,(drugBean.getName() + "*" + drugBean.getCount()));
        holder.addOnClickListener(R.id.btn_delete);
        holder.addOnClickListener(R.id.btn_edit);
    }
}
