/*
 * Lists the user's addresses with pull-to-refresh and an empty message, and leaves loading and
 * item actions to an AddressPresenter. The caller's DATA_FROM extra, 0 when absent, is passed to
 * the presenter before it subscribes. The add button opens the add-address screen. Both the first
 * initData and each pull call requestAddressList.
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
import com.dj.health.adapter.AddressListAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.AddressInfo;
import com.dj.health.operation.inf.IAddAddressContract;
import com.dj.health.operation.presenter.AddressPresenter;
import com.dj.health.tools.IntentUtil;

/**
 * 我的地址: the user's addresses to edit or delete, or (from 1) to pick one for paying.
 */
public class MyAddressActivity extends BaseTitleActivity implements IAddAddressContract.IView {
    /**
     * Intent extra key; the int read under it goes to the presenter's setFrom.
     */
    public static final String DATA_FROM = "data_from";

    private SwipeRefreshLayout refreshLayout;
    private AddressListAdapter adapter;
    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_my_address);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Shown by the adapter only while the address list is empty.
        TextView emptyView = (TextView) getLayoutInflater().inflate(R.layout.view_empty_text, recyclerView, false);
        emptyView.setText(R.string.txt_empty_address);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new AddressPresenter(this, this);
        // Set before subscribe and the first request, so the presenter has the mode before any
        // data arrives; a missing extra gives 0.
        presenter.setFrom(getIntent().getIntExtra(DATA_FROM, 0));
        presenter.subscribe();
        presenter.requestAddressList();
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the new address comes back to this list, which refreshes
                IntentUtil.startAddAddress(MyAddressActivity.this, 0, false, null);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same request; the presenter reaches the spinner through
                // getRefreshLayout.
                presenter.requestAddressList();
            }
        });
    }

    @Override
    public BaseQuickAdapter<AddressInfo, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void setAddressInfo(AddressInfo info) {
    }

    @Override
    public AddressInfo getAddress() {
        return null;
    }

    @Override
    public void setArea(String area) {
    }

    @Override
    protected void onDestroy() {
        // Only the presenter is unsubscribed before the base class.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
