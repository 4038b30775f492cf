/*
 * Binds each drug-delivery order to a row: charge time and status name as received, receiver name
 * and phone joined by two spaces, full address, and the amount formatted through a string
 * resource.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.MedicineOrderInfo;

/**
 * Drug-delivery orders: time, state, receiver and amount.
 */
public class MedicineOrderListAdapter extends BaseQuickAdapter<MedicineOrderInfo, BaseViewHolder> {

    public MedicineOrderListAdapter() {
        super(R.layout.item_medicine_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineOrderInfo item) {
        helper.setText(R.id.tv_time, item.charge_time);
        helper.setText(R.id.tv_status, item.status_name);
        helper.setText(R.id.tv_name, item.name + "  " + item.phone);
        helper.setText(R.id.tv_address, item.fullAddress);
        // amount is a format argument of txt_pay_price, so the currency text around the number
        // comes from that resource.
        helper.setText(R.id.tv_amount, mContext.getString(R.string.txt_pay_price, item.amount));
    }
}
