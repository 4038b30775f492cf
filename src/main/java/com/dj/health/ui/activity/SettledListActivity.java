/*
 * Lists a patient's paid bills over a date range, driven by SettledListPresenter. initData
 * subscribes the presenter and calls bindData. The presenter writes back through setPatient,
 * setDate and refreshDateUI, and through the adapter returned by getAdapter. Taps on the patient
 * or date text ask the presenter to choose a new one, and the filter layout is the drop-down
 * anchor it gets from getDropDownView. getProjectAdapter returns null because item rows belong to
 * the detail screen.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.SettledListAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.operation.inf.ISettledContract;
import com.dj.health.operation.presenter.SettledListPresenter;

/**
 * 缴费记录: the paid bills of a patient in a date range.
 */
public class SettledListActivity extends BaseTitleActivity implements ISettledContract.IView, View.OnClickListener {
    private TextView tvPatient;
    private TextView tvDate;
    private View layoutFilter;
    private SettledListAdapter adapter;
    private SettledListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settled_list);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_settled_record);
        tvPatient = findViewById(R.id.tv_patient);
        tvDate = findViewById(R.id.tv_date);
        layoutFilter = findViewById(R.id.layout_filter);
        // The status column of the filter layout is hidden on this screen.
        findViewById(R.id.tv_status).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettledListAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // The RecyclerView is given as parent only for layout parameters, without attaching; the
        // adapter shows this text while it has no rows.
        TextView emptyView = (TextView) getLayoutInflater().inflate(R.layout.view_empty_text, recyclerView, false);
        emptyView.setText(R.string.txt_empty_settled);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new SettledListPresenter(this, this);
        presenter.subscribe();
        presenter.bindData();
    }

    @Override
    public void initListener() {
        super.initListener();
        tvPatient.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_patient) {
            presenter.clickSelectPatient();
        } else if (v.getId() == R.id.tv_date) {
            presenter.clickSelectDate();
        }
    }

    @Override
    public SettledListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setDate(String date) {
        tvDate.setText(date);
    }

    @Override
    public BaseQuickAdapter getProjectAdapter() {
        // There is no item list on this screen.
        return null;
    }

    @Override
    public View getDropDownView() {
        return layoutFilter;
    }

    @Override
    public void refreshDateUI(boolean preset) {
        // When preset is true the date text is kept to one line; when it is false the text may
        // wrap onto a second line.
        tvDate.setMaxLines(preset ? 1 : 2);
    }

    @Override
    public void setPatient(String name) {
        tvPatient.setText(name);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
