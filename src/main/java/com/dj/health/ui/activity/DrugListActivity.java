/*
 * Shows the drugs of one ChildrenSecondInfo category in a paged list with a name search.
 * DrugListPresenter is reached only through IDrugListContract.IPresenter. It loads data with
 * bindData(info) and finds the adapter, list and refresh layout through the getters. Searching
 * writes the trimmed keyword into the same info object and binds it again. Pull to refresh calls
 * requestData with no arguments.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DrugLibAdapter;
import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.operation.inf.IDrugListContract;
import com.dj.health.operation.presenter.DrugListPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * The drugs of a category, paged, with a search by name.
 */
public class DrugListActivity extends BaseActivity implements IDrugListContract.IView {
    /**
     * The same key is used by DrugDetailActivity and DrugSecondCategoryActivity for their own
     * Parcelables.
     */
    public static final String DATA_INFO = "data_info";

    private ChildrenSecondInfo info;
    private EditText etSearch;
    private SwipeRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private DrugLibAdapter adapter;
    private IDrugListContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_list);
    }

    @Override
    public void initView() {
        etSearch = findViewById(R.id.et_search);
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DrugLibAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout appears whenever the adapter has no rows.
        adapter.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    public void initData() {
        // The category extra must be present, because its name becomes the title straight away.
        info = getIntent().getParcelableExtra(DATA_INFO);
        ((TextView) findViewById(R.id.tv_title)).setText(info.name);
        presenter = new DrugListPresenter(this, this);
        presenter.bindData(info);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        // The listener returns true only for the search action, which consumes it; any other
        // action falls through to default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // Refresh does not call bindData, so the presenter reloads whatever category and keyword
        // it last received.
        layoutRefresh.setOnRefreshListener(() -> presenter.requestData());
    }

    private void search() {
        // The keyword is stored on the category object itself, so later binds and refreshes carry
        // it. For example, "  abc " becomes "abc" and blank input becomes "".
        info.keyword = etSearch.getText().toString().trim();
        presenter.bindData(info);
    }

    @Override
    public DrugLibAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return layoutRefresh;
    }
}
