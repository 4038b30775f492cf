/*
 * Shows one paid bill. The SettleInfo and the patient's id and name from the intent fill a summary
 * text straight away. A SettledListPresenter, given the patient and the bill, fills the item list
 * through getProjectAdapter. The screen shares its view contract with the bill list screen; of the
 * list-only members, getAdapter and getDropDownView return null and setDate, refreshDateUI and
 * setPatient do nothing.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.SettleProjectAdapter;
import com.dj.health.adapter.SettledListAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.operation.inf.ISettledContract;
import com.dj.health.operation.presenter.SettledListPresenter;

/**
 * A paid bill and its items.
 */
public class SettledDetailActivity extends BaseTitleActivity implements ISettledContract.IView {
    /**
     * The patient id is read as an int extra; it becomes 0 when the extra is absent.
     */
    public static final String DATA_PATIENT_ID = "data_patient_id";
    public static final String DATA_PATIENT_NAME = "data_patient_name";
    public static final String DATA_INFO = "data_info";

    private TextView tvInfo;
    private SettleProjectAdapter adapter;
    private SettledListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settled_detail);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_settled_detail);
        tvInfo = findViewById(R.id.tv_info);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettleProjectAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        // The PatientInfo is built from these two extras alone, and its other fields keep their
        // defaults.
        PatientInfo patient = new PatientInfo();
        patient.id = getIntent().getIntExtra(DATA_PATIENT_ID, 0);
        patient.name = getIntent().getStringExtra(DATA_PATIENT_NAME);
        SettleInfo settleInfo = getIntent().getParcelableExtra(DATA_INFO);
        // Eight values fill txt_settled_info in this order: patient name, flow number, fee type,
        // department, doctor, charge time, amount and self-paid amount. settleInfo must be present
        // in the intent.
        tvInfo.setText(getString(R.string.txt_settled_info, patient.name, settleInfo.charge_flow, settleInfo.fee_type,
                settleInfo.dept_name, settleInfo.doctor_name, settleInfo.charge_time, settleInfo.amount, settleInfo.self_amount));
        presenter = new SettledListPresenter(this, this);
        presenter.subscribe();
        // The presenter is subscribed before it is handed the patient and the bill.
        presenter.setSettleInfo(patient, settleInfo);
    }

    @Override
    public SettledListAdapter getAdapter() {
        // This screen has no bill list; the presenter's rows go to the project adapter instead.
        return null;
    }

    @Override
    public void setDate(String date) {
    }

    @Override
    public BaseQuickAdapter getProjectAdapter() {
        // This adapter receives the paid bill's items.
        return adapter;
    }

    @Override
    public View getDropDownView() {
        return null;
    }

    @Override
    public void refreshDateUI(boolean preset) {
    }

    @Override
    public void setPatient(String name) {
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
