/*
 * Lists reservation records for one record type, with a horizontal patient chooser above a
 * vertical record list. initData reads the type from the intent, sets up both adapters and passes
 * the type to a ReservationRecordManagerPresenter. The presenter fills the adapters and drives the
 * refresh layout it gets back through the getters, and it reports the total through setCount. A
 * pull to refresh asks the presenter to reload. initView must run before initData, which uses the
 * list views it finds.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.ChoosePatientAdapter;
import com.dj.health.adapter.ReservationRecordAdapter;
import com.dj.health.operation.inf.IReservationRecordContract;
import com.dj.health.operation.presenter.ReservationRecordManagerPresenter;
import com.dj.health.tools.ImageChangeUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

public class ReservationRecordManagerActivity extends BaseActivity implements View.OnClickListener, IReservationRecordContract.IView {

    private TextView btnBack;
    private TextView tvCount;
    private RecyclerView patientListView, recordListView;
    private ChoosePatientAdapter patientAdapter;
    private ReservationRecordAdapter recordAdapter;
    private IReservationRecordContract.IPresenter presenter;
    private SwipeRefreshLayout layoutRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_record);
    }

    @Override
    public void initData() {
        String type = getIntent().getStringExtra("data_type");
        patientAdapter = new ChoosePatientAdapter();
        LinearLayoutManager patientLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        patientListView.setLayoutManager(patientLayoutManager);
        patientListView.setAdapter(patientAdapter);

        recordAdapter = new ReservationRecordAdapter();
        // the adapter shows type "4" as video records; the presenter still gets the original type
        String adapterType = type;
        if ("4".equals(type)) {
            adapterType = "video";
        }
        recordAdapter.setType(adapterType);
        LinearLayoutManager recordLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordListView.setLayoutManager(recordLayoutManager);
        recordListView.setAdapter(recordAdapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so
        // bindToRecyclerView has to come first.
        recordAdapter.bindToRecyclerView(recordListView);
        recordAdapter.setEmptyView(R.layout.view_empty);
        // Scroll-triggered paging is off; reloads go through the pull-to-refresh handler.
        recordAdapter.setEnableLoadMore(false);
        presenter = new ReservationRecordManagerPresenter(this, this);
        // subscribe runs before bindData, so the presenter is set up when it receives the type.
        presenter.subscribe();
        presenter.bindData(type);
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvCount = findViewById(R.id.tv_count);
        patientListView = findViewById(R.id.patient_listview);
        recordListView = findViewById(R.id.record_listview);
        layoutRefresh = findViewById(R.id.layout_refresh);
        Util.setRefreshColor(layoutRefresh);
        ImageChangeUtil.changeBackIcon(ReservationRecordManagerActivity.this, btnBack);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe hands the reload to the presenter, which holds the refresh layout
                // through getRefreshLayout.
                presenter.refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void setCount(int count) {
        // A zero count hides the label but keeps its space, because INVISIBLE is used rather than
        // GONE. The text is set in both cases; for example, count 3 is formatted into
        // txt_reervation_record_number.
        if (count == 0) {
            tvCount.setVisibility(View.INVISIBLE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(getString(R.string.txt_reervation_record_number, count));
    }


    /**
     * The presenter fills these adapters; the activity only creates them and attaches them to the
     * lists.
     */
    @Override
    public ChoosePatientAdapter getPatientAdapter() {
        return patientAdapter;
    }

    @Override
    public ReservationRecordAdapter getRecordAdapter() {
        return recordAdapter;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return layoutRefresh;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter along with the screen.
        presenter.unsubscribe();
    }
}
