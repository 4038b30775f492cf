/*
 * Displays an unpaid charge and leaves loading and paying to SettleDetailPresenter. initData
 * builds the presenter, subscribes it, then binds the charge flag, patient id and order number
 * taken from the intent. The presenter calls back setOrderDetail, which fills the doctor line, the
 * billing time, the amounts and the item list. The pay button only forwards to clickPay, and the
 * presenter is unsubscribed in onDestroy before the base teardown runs.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SettleProjectAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.response.GetUnsettledOrderDetailRespInfo;
import com.dj.health.operation.inf.ISettleDetailContract;
import com.dj.health.operation.presenter.SettleDetailPresenter;

/**
 * An unpaid charge: its items and amounts, and paying it.
 */
public class SettleDetailActivity extends BaseTitleActivity implements ISettleDetailContract.IView {
    /**
     * Intent keys of the three strings handed to the presenter's bindData; a missing extra arrives
     * as null.
     */
    public static final String DATA_CHARGE_FLAG = "data_charge_flag";
    public static final String DATA_PATIENT_ID = "data_patient_id";
    public static final String DATA_ORDER_NO = "data_order_no";

    private TextView tvDoctor;
    private TextView tvTime;
    private TextView tvMoney;
    private SettleProjectAdapter adapter;
    private SettleDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_detail);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_settle_detail);
        tvDoctor = findViewById(R.id.tv_doctor);
        tvTime = findViewById(R.id.tv_time);
        tvMoney = findViewById(R.id.tv_money);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettleProjectAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new SettleDetailPresenter(this, this);
        presenter.subscribe();
        // The arguments go in the order charge flag, patient id, order number, which bindData's
        // parameters follow.
        presenter.bindData(getIntent().getStringExtra(DATA_CHARGE_FLAG), getIntent().getStringExtra(DATA_PATIENT_ID),
                getIntent().getStringExtra(DATA_ORDER_NO));
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickPay();
            }
        });
    }

    @Override
    public void setOrderDetail(GetUnsettledOrderDetailRespInfo info) {
        // Department and doctor share one text view, separated by two spaces.
        tvDoctor.setText(info.dept_name + "  " + info.doctor_name);
        tvTime.setText(getString(R.string.txt_open_bill_time, info.order_time));
        // order_amount, mi_amount and self_amount fill txt_order_money's three placeholders in
        // that order.
        tvMoney.setText(getString(R.string.txt_order_money, info.order_amount, info.mi_amount, info.self_amount));
        // setNewData replaces the rows, so a second callback redraws the list instead of appending
        // to it.
        adapter.setNewData(info.detail);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
