/*
 * Shows a patient's drug-delivery orders in a MedicineOrderListAdapter list under three filter
 * labels for patient, state and date. A MedicineOrderdListPresenter does the loading and
 * filtering. Each label click goes to the presenter, which answers through the IView methods: it
 * writes the labels' text, colours the open one and sets the date label's line count. It gets the
 * filter layout through getDropDownView. The presenter is bound with null at start and
 * unsubscribed on destroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.adapter.MedicineOrderListAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.operation.inf.IMedicineOrderListContract;
import com.dj.health.operation.presenter.MedicineOrderdListPresenter;

/**
 * 订单管理: the drug-delivery orders of a patient, by state and date range.
 */
public class MedicineOrderListActivity extends BaseTitleActivity implements IMedicineOrderListContract.IView,
        View.OnClickListener {
    /**
     * Fixed order: 0 patient, 1 state, 2 date. refreshSelectUI, setPatient, setType, setDate and
     * refreshDateUI all index into it by position.
     */
    private TextView[] selectors;
    private View layoutFilter;
    private MedicineOrderListAdapter adapter;
    private MedicineOrderdListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_order_list);
    }

    @Override
    public void initView() {
        // Base setup runs first; tvTitle, used on the next line, is a BaseTitleActivity field.
        super.initView();
        tvTitle.setText(R.string.txt_service_order);
        selectors = new TextView[]{findViewById(R.id.tv_patient), findViewById(R.id.tv_status), findViewById(R.id.tv_date)};
        layoutFilter = findViewById(R.id.layout_filter);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MedicineOrderListAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Inflated without attaching; the adapter shows it only when there are no orders.
        TextView emptyView = (TextView) getLayoutInflater().inflate(R.layout.view_empty_text, recyclerView, false);
        emptyView.setText(R.string.txt_empty_order);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new MedicineOrderdListPresenter(this, this);
        presenter.subscribe();
        presenter.bindData(null);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Uses the array built in initView, so initView must have run first.
        for (TextView selector : selectors) {
            selector.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_patient) {
            presenter.clickSelectPatient();
        } else if (v.getId() == R.id.tv_status) {
            presenter.clickSelectType();
        } else if (v.getId() == R.id.tv_date) {
            presenter.clickSelectDate();
        }
    }

    @Override
    public BaseQuickAdapter<MedicineOrderInfo, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public void refreshSelectUI(int index, boolean open) {
        // open=true colours the label colorPrimary, otherwise text_black. index must be 0 to 2, or
        // the array access throws.
        selectors[index].setTextColor(getResources().getColor(open ? R.color.colorPrimary : R.color.text_black));
    }

    @Override
    public View getDropDownView() {
        return layoutFilter;
    }

    @Override
    public void setPatient(String name) {
        selectors[0].setText(name);
    }

    @Override
    public void setType(String type) {
        selectors[1].setText(type);
    }

    @Override
    public void setDate(String date) {
        selectors[2].setText(date);
    }

    @Override
    public void refreshDateUI(boolean preset) {
        // preset=true limits the date label to one line; false allows two.
        selectors[2].setMaxLines(preset ? 1 : 2);
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }
}
