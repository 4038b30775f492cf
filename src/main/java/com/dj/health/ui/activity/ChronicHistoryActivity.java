/*
 * Lists drugs from a past prescription so the user can tick them, and leaves loading and selection
 * logic to ChronicHistoryListPresenter. initView binds the list adapter to the RecyclerView.
 * initData creates the presenter, subscribes it, and then binds the intent's Parcelable. The
 * presenter fills and reads the list through getAdapter. The next button hands control to
 * presenter.clickSelect, and onDestroy unsubscribes the presenter.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.ChronicHistoryListAdapter;
import com.dj.health.operation.inf.IChronicHistoryContract;
import com.dj.health.operation.presenter.ChronicHistoryListPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * Applying for a chronic-disease prescription, step 2: tick the drugs to renew from the latest
 * past prescription.
 */
public class ChronicHistoryActivity extends BaseActivity implements IChronicHistoryContract.IView {
    public static final String DATA_INFO = "data_info";

    private RecyclerView recyclerView;
    private ChronicHistoryListAdapter adapter;
    private ChronicHistoryListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronic_history);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_choose_history_drugs);
        recyclerView = findViewById(R.id.recycler_view);
        // A linear layout manager makes this a plain vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChronicHistoryListAdapter();
        // bindToRecyclerView both sets this adapter on the view and links the adapter to it.
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        presenter = new ChronicHistoryListPresenter(this, this);
        // subscribe is called before bindData, and it is paired with unsubscribe in onDestroy.
        presenter.subscribe();
        presenter.bindData(getIntent().getParcelableExtra(DATA_INFO));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the next tap does with the ticked drugs is decided by the presenter, not by
                // this screen.
                presenter.clickSelect();
            }
        });
    }

    @Override
    public ChronicHistoryListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing happens before super.onDestroy, so the presenter stops its work while the
        // activity is still in a usable state.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
