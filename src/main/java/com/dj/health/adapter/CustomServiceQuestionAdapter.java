/*
 * Binds each frequent customer-service question to a chip row that shows only its question text,
 * one chip per item in the adapter's data.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.CustomServiceQuestionInfo;

/**
 * The frequent questions of the customer-service chat, as chips.
 */
public class CustomServiceQuestionAdapter extends BaseQuickAdapter<CustomServiceQuestionInfo, BaseViewHolder> {

    public CustomServiceQuestionAdapter() {
        super(R.layout.item_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomServiceQuestionInfo item) {
        helper.setText(R.id.tv_question, item.question);
    }
}
