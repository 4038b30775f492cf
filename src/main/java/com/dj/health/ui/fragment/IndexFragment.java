/*
 * Home tab fragment that finds its refresh layout, list and search box, then hands the work to an
 * IndexFgPresenter created with this fragment as its view. The presenter is subscribed and asked
 * for data when the fragment starts, and again on each pull-to-refresh; it reaches the list and
 * spinner through getRecyclerView and getRefreshView. A tap on the search box goes to the
 * presenter, which is unsubscribed when the fragment is destroyed.
 */
package com.dj.health.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dj.health.R;
import com.dj.health.operation.inf.IIndexFgPresenter;
import com.dj.health.operation.presenter.IndexFgPresenter;
import com.ha.cjy.common.ui.base.BaseFragment;

/**
 * The home tab: search box, banner, services, recommended doctors and departments.
 */
public class IndexFragment extends BaseFragment implements IIndexFgPresenter.IView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutSearch;
    private IndexFgPresenter presenter;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        layoutSearch = findViewById(R.id.layout_search);
    }

    @Override
    public void initData() {
        presenter = new IndexFgPresenter(mContext, this);
        presenter.subscribe();
        presenter.requestData();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the same request as the first load.
                presenter.requestData();
            }
        });
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickSearch();
            }
        });
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return refreshLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in initData, so it is still null if the fragment is
        // destroyed before that ran.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
