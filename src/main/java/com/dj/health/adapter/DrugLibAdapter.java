/*
 * Binds each drug-library entry to a row: name, specification with maker, price per unit, and an
 * insurance label.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DrugLibInfo;

/**
 * Rows of the drug library: name, specification, maker, price and whether insurance pays.
 */
public class DrugLibAdapter extends BaseQuickAdapter<DrugLibInfo, BaseViewHolder> {

    public DrugLibAdapter() {
        super(R.layout.item_drug_lib);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugLibInfo item) {
        // Price is prefixed with the full-width yuan sign and followed by the unit; for example,
        // price 12.5 and unit box show ￥12.5/box.
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_spec, item.spec + "  " + item.factory)
                .setText(R.id.tv_price, "￥" + item.price + "/" + item.unit)
                .setText(R.id.tv_insurance, insuranceText(item));
    }

    /**
     * Only insurance code "1" gives the insured label. Any other value, null included, gives the
     * self-paid label.
     */
    public static String insuranceText(DrugLibInfo item) {
        return "1".equals(item.insurance) ? "医保" : "自费";
    }
}
