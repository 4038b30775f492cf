package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ExamDateInfo;

/**
 * The time scopes of an exam day: the chosen one is shown selected, a full one ("1" only while
 * bookable) greyed with its mark.
 */
public class ExamDateAdapter extends BaseQuickAdapter<ExamDateInfo, BaseViewHolder> {
    private String selectTime = "";

    public ExamDateAdapter() {
        super(R.layout.item_exam_scope);
    }

    public void setSelectTime(String scope) {
        selectTime = scope;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamDateInfo item) {
        boolean enabled = "1".equals(item.isEnabled);
        helper.setText(R.id.tv_scope, item.scheduleScope);
        helper.setText(R.id.tv_state, enabled ? "" : mContext.getString(R.string.txt_exam_full));
        helper.getView(R.id.tv_scope).setEnabled(enabled);
        helper.getView(R.id.tv_scope).setSelected(item.scheduleScope != null && item.scheduleScope.equals(selectTime));
    }
}
