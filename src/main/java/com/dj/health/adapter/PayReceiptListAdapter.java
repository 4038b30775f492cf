/*
 * Binds each settled item of a payment receipt to a row showing item_name and amount. The amount
 * is formatted through the txt_pay_price string; no other SettleInfo field is shown.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.SettleInfo;

/**
 * The items of a payment receipt: name and amount.
 */
public class PayReceiptListAdapter extends BaseQuickAdapter<SettleInfo, BaseViewHolder> {

    public PayReceiptListAdapter() {
        super(R.layout.item_payed_receipt_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettleInfo item) {
        helper.setText(R.id.tv_name, item.item_name);
        helper.setText(R.id.tv_money, mContext.getString(R.string.txt_pay_price, item.amount));
    }
}
