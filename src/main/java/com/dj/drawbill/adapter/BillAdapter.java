/*
 * Fills each bill row from a BillBean, choosing the number label and drug summary by bill type.
 * Types equal to Constants.cyKey or xyKey, ignoring case, use the medical number format and a
 * detailed summary of the first drug. Any other type uses the apply number format and shows only
 * the first drug's name. Every row also shows name, fee, doctor and time, and forwards
 * btn_more_action clicks to the adapter's child-click listener.
 */
package com.dj.drawbill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.constants.Constants;
import com.ha.cjy.common.util.Util;

import java.util.List;

public class BillAdapter extends BaseQuickAdapter<BillBean, BaseViewHolder> {

    public BillAdapter() {
        this(R.layout.item_bill_list);
    }

    public BillAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillBean bean) {
        bindBillItem(holder ,bean);
    }

    protected void bindBillItem(BaseViewHolder holder ,BillBean billBean){
        if(billBean == null)
            return;

        String number = billBean.getNumber();
        String type = billBean.getType();
        List<DrugBean> drugBeans = billBean.getDrugList();
        // Calling equalsIgnoreCase on the constants tolerates a null type, which then takes the
        // else branch.
        if(Constants.cyKey.equalsIgnoreCase(type) || Constants.xyKey.equalsIgnoreCase(type)){
            holder.setText(R.id.tv_number, mContext.getString(R.string.txt_medical_number ,number));
            if(!Util.isEmpty(drugBeans)){
                // Only the first drug is summarised; e.g. for cyKey, name N, dosage 10 and unit g
                // shows "N 10g".
                DrugBean drugBean = drugBeans.get(0);
                if(Constants.cyKey.equalsIgnoreCase(type)){
                    holder.setText(R.id.tv_dept ,drugBean.getName() + " " + drugBean.getDosage() + drugBean.getUnit());
                }else{
                    // The xyKey summary uses count rather than dosage and appends usage, frequency
                    // and days with the 天 suffix.
                    holder.setText(R.id.tv_dept ,drugBean.getName() + " " + drugBean.getCount() + drugBean.getUnit() +
                            "  " + drugBean.getUsage() + " " + drugBean.getFrequency() + " " + drugBean.getDays() +"天");
                }
            }else{
                // Cleared explicitly so a recycled row does not keep the previous bill's drug
                // text.
                holder.setText(R.id.tv_dept ,"");
            }
        }else{
            holder.setText(R.id.tv_number, mContext.getString(R.string.txt_apply_number ,number));
            if(!Util.isEmpty(drugBeans)){
                DrugBean drugBean = drugBeans.get(0);
                holder.setText(R.id.tv_dept ,drugBean.getName());
            }else{
                holder.setText(R.id.tv_dept ,"");
            }
        }

        holder.setText(R.id.tv_name ,billBean.getName());
        holder.setText(R.id.tv_fee ,"\uffe5" + billBean.getFee());
        holder.setText(R.id.tv_doctor ,mContext.getString(R.string.txt_draw_bill_doctor ,billBean.getDoctor()));
        holder.setText(R.id.tv_draw_bill_time ,mContext.getString(R.string.txt_draw_bill_time ,billBean.getDrawBillTime()));
        holder.addOnClickListener(R.id.btn_more_action);
    }

}
