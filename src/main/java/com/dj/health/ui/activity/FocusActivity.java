/*
 * Lists the doctors the user follows, with pull-to-refresh and an empty-list message. A
 * FocusPresenter loads the data and fills the FocusListAdapter through the IFocusContract.IView
 * getters. initData binds the adapter and gives it its empty view before building the presenter,
 * and the presenter is unsubscribed when the screen is destroyed.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.adapter.FocusListAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.operation.inf.IFocusContract;
import com.dj.health.operation.presenter.FocusPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * My followed doctors.
 */
public class FocusActivity extends BaseActivity implements IFocusContract.IView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FocusListAdapter adapter;
    private FocusPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_my_focus);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FocusListAdapter();
        // bindToRecyclerView both sets the adapter on the list and lets the adapter refer to it.
        adapter.bindToRecyclerView(recyclerView);
        // Inflated with the list as parent but not attached, so its layout params suit the list;
        // the adapter shows it only while it holds no items.
        TextView emptyView = (TextView) getLayoutInflater().inflate(R.layout.view_empty_text, recyclerView, false);
        emptyView.setText(R.string.txt_empty_focus);
        adapter.setEmptyView(emptyView);
        // Built after the adapter and empty view exist, since the presenter works on them through
        // getAdapter.
        presenter = new FocusPresenter(this, this);
        presenter.subscribe();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads through requestData; the presenter reaches the spinner through
                // getRefreshLayout.
                presenter.requestData();
            }
        });
    }

    @Override
    public BaseQuickAdapter<DoctorInfo, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }
}
