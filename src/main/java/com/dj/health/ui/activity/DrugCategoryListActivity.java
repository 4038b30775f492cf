/*
 * Displays the drug library's category tree in two lists: first-level categories on the left and
 * the second level on the right. Both use SelectTextAdapter, which labels each row with the item's
 * name. initData creates DrugCategoryListPresenter and calls bindData. The presenter fills and
 * links the two adapters through the getters and calls showEmpty. The presenter is not kept in a
 * field, and the activity does not call it again.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.ChildrenFirstInfo;
import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.operation.inf.IDrugCategoryContract;
import com.dj.health.operation.presenter.DrugCategoryListPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * 药品库: the first-level categories on the left, the second level of the chosen one on the right.
 */
public class DrugCategoryListActivity extends BaseActivity implements IDrugCategoryContract.IView {
    private SelectTextAdapter<ChildrenFirstInfo> parentAdapter;
    private SelectTextAdapter<ChildrenSecondInfo> childAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_category);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_drug_lib);
        // The lambda supplies each row's text; here it is the category name.
        parentAdapter = new SelectTextAdapter<>(info -> info.name);
        parentAdapter.bindToRecyclerView(list(R.id.recyclerview_parent));
        childAdapter = new SelectTextAdapter<>(info -> info.name);
        childAdapter.bindToRecyclerView(list(R.id.recyclerview_child));
    }

    /**
     * This helper finds the list and gives it a vertical layout manager before an adapter is bound
     * to it.
     */
    private RecyclerView list(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        return list;
    }

    @Override
    public void initData() {
        // The activity holds no reference to the presenter, so it is only reachable through
        // whatever the presenter attaches to these views.
        new DrugCategoryListPresenter(this, this).bindData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    public SelectTextAdapter<ChildrenFirstInfo> getParentAdapter() {
        return parentAdapter;
    }

    @Override
    public SelectTextAdapter<ChildrenSecondInfo> getChildAdapter() {
        return childAdapter;
    }

    @Override
    public void showEmpty(boolean empty) {
        // Both views are switched together, so exactly one of the empty text and the lists is
        // visible.
        findViewById(R.id.tv_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_list).setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
