/*
 * Fills one settled-bill row per SettleInfo, using item_settled_list unless another layout id is
 * passed in. Each field is written as a fixed label followed by the item's value.
 */
package com.dj.health.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.SettleInfo;

public class SettledListAdapter extends BaseQuickAdapter<SettleInfo, BaseViewHolder>
{
    public SettledListAdapter()
    {
        this(R.layout.item_settled_list);
    }

    public SettledListAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettleInfo item)
    {
        helper.setText(R.id.tv_number, item.charge_flow);
        // Doctor name, job title and department go through a format string rendered as HTML, so
        // any markup in it shows styled.
        helper.setText(R.id.tv_name, Html.fromHtml(mContext.getString(R.string.txt_settled_name,
                item.doctor_name, item.doctor_jobtitle, item.dept_name)));
        helper.setText(R.id.tv_type, item.fee_type);
        helper.setText(R.id.tv_time, "就诊时间：" + item.charge_time);
        helper.setText(R.id.tv_total_fee, "总额：" + item.amount);
        helper.setText(R.id.tv_fee, "个人支付：" + item.self_amount);
        // A null take_med_way shows only the label instead of the text "null".
        helper.setText(R.id.tv_fee_type, "取药方式：" + (item.take_med_way == null ? "" : item.take_med_way));
        String perform_dept = item.perform_dept;
        // take_med_info is appended after a space only when it is non-null. perform_dept is not
        // checked, so a null value prints as "null".
        helper.setText(R.id.tv_run_dept, "执行科室：" + (item.take_med_info != null ? perform_dept + " " + item.take_med_info : perform_dept));
    }
}
