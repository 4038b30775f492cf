/*
 * Shows the children of one drug-library category from the intent. Tapping a child with no
 * children of its own opens its drug list. Tapping any other child opens another copy of this
 * screen for that child, so each level of the tree adds one activity to the back stack.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * The categories under a second-level category of the drug library; a leaf opens its drugs.
 */
public class DrugSecondCategoryActivity extends BaseActivity {
    private ChildrenSecondInfo info;
    private SelectTextAdapter<ChildrenSecondInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category is read before setContentView, because initView needs its name and initData
        // needs its children.
        info = getIntent().getParcelableExtra(DrugListActivity.DATA_INFO);
        setContentView(R.layout.activity_drug_second_category);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(info.name);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Rows are labelled by each child's name.
        adapter = new SelectTextAdapter<>(item -> item.name);
        adapter.bindToRecyclerView(list);
    }

    @Override
    public void initData() {
        adapter.setNewData(info.children);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // The lambda's adapter parameter hides the field, but it is the same adapter whose row was
        // tapped.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ChildrenSecondInfo child = (ChildrenSecondInfo) adapter.getItem(position);
            // A child with an empty child list counts as a leaf, as judged by
            // Util.isCollectionEmpty.
            if (Util.isCollectionEmpty(child.children)) {
                IntentUtil.startDrugList(this, child);
            } else {
                IntentUtil.startDrugSecondCategory(this, child);
            }
        });
    }
}
