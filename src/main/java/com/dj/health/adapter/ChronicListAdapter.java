/*
 * Binds each chronic-prescription application to a row with its creation time, status name and a
 * one-line drug summary, showing only the actions its status allows. Each action button is tagged
 * with its action number, so one child-click listener can tell them apart by tag.
 */
package com.dj.health.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ChronicDrugInfo;
import com.dj.health.bean.ChronicPrescInfo;

/**
 * The chronic-prescription applications. A row's actions are child clicks tagged by what they do:
 * 0 cancel (awaiting review or payment), 1 apply again (once it is over), 2 pay (awaiting payment).
 */
public class ChronicListAdapter extends BaseQuickAdapter<ChronicPrescInfo, BaseViewHolder> {

    public ChronicListAdapter() {
        super(R.layout.item_chronic_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChronicPrescInfo item) {
        helper.setText(R.id.tv_time, item.creation_time);
        helper.setText(R.id.tv_status, item.status_name);
        helper.setText(R.id.tv_drugs, drugNames(item));
        // Status "0" or "3" counts as open and shows cancel while hiding apply-again; any other
        // status, such as "5", shows only apply-again. Pay shows only for "3", so "3" gets cancel
        // and pay.
        boolean open = "0".equals(item.status) || "3".equals(item.status);
        action(helper, R.id.btn_cancel, 0, open);
        action(helper, R.id.btn_apply, 1, !open);
        action(helper, R.id.btn_pay, 2, "3".equals(item.status));
    }

    /**
     * Tag, visibility and listener are set on every bind because holders are recycled across
     * statuses.
     */
    private static void action(BaseViewHolder helper, int viewId, int tag, boolean shown) {
        helper.setTag(viewId, tag);
        helper.getView(viewId).setVisibility(shown ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(viewId);
    }

    private static String drugNames(ChronicPrescInfo item) {
        StringBuilder names = new StringBuilder();
        if (item.drugs != null) {
            for (ChronicDrugInfo drug : item.drugs) {
                // Drugs are joined with the ideographic comma; for example, two drugs give "A
                // ×2box、B ×1bottle". Null drugs give an empty summary.
                names.append(names.length() > 0 ? "、" : "").append(drug.name).append(" ×").append(drug.amount)
                        .append(drug.unit);
            }
        }
        return names.toString();
    }
}
