/*
 * Shows one drug-library entry, read from the intent under DrugListActivity.DATA_INFO, as a name
 * and a multi-line block of details.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DrugLibAdapter;
import com.dj.health.bean.DrugLibInfo;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * A drug of the drug library as its list row brought it.
 */
public class DrugDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_drug_detail);
    }

    @Override
    public void initData() {
        // The drug must be stored under DrugListActivity's key and must not be null. Each detail
        // line has a Chinese label: spec, price per unit (for example price 12.5 and unit box give
        // "￥12.5/box"), manufacturer, insurance (using the same DrugLibAdapter.insuranceText as
        // the list rows), prescription type, and indications. The type reads as prescription only
        // when oct is "1"; any other value, null included, reads as non-prescription.
        DrugLibInfo info = getIntent().getParcelableExtra(DrugListActivity.DATA_INFO);
        ((TextView) findViewById(R.id.tv_name)).setText(info.name);
        ((TextView) findViewById(R.id.tv_content)).setText("规格：" + info.spec
                + "\n价格：￥" + info.price + "/" + info.unit
                + "\n生产厂家：" + info.factory
                + "\n医保：" + DrugLibAdapter.insuranceText(info)
                + "\n类型：" + ("1".equals(info.oct) ? "处方药" : "非处方药")
                + "\n适应症：" + info.indication);
    }

    @Override
    public void initListener() {
        // The back button just closes the screen.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
