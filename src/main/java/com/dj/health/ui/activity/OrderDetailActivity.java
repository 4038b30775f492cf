/*
 * Shows a drug-delivery order in two passes. The MedicineOrderInfo from the intent fills the
 * summary text at once. A server request for the same order, keyed by its charge flow, its charge
 * time and the patient id, then replaces that summary and fills the item list. A loading dialog
 * covers the request and is hidden on a result or on an error; after an error the summary from the
 * intent stays on screen.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SettleProjectAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import rx.Subscriber;

/**
 * A drug-delivery order: its state, where it goes and its drugs.
 */
public class OrderDetailActivity extends BaseTitleActivity {
    /**
     * Intent key of the Parcelable MedicineOrderInfo; initData reads its fields without a null
     * check, so every caller has to put it in the intent.
     */
    public static final String DATA_INFO = "data_info";
    /**
     * Intent key of the patient id string that is sent along with the detail request.
     */
    public static final String DATA_PATIENT_ID = "data_patient_id";

    private TextView tvInfo;
    private SettleProjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_order_detail);
        tvInfo = findViewById(R.id.tv_info);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; its rows come only from the server's answer in onNext.
        adapter = new SettleProjectAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        MedicineOrderInfo info = getIntent().getParcelableExtra(DATA_INFO);
        show(info);
        LoadingDialog.showLoading(this);
        HttpUtil.getMedicineOrderDetail(info.charge_flow, info.charge_time, getIntent().getStringExtra(DATA_PATIENT_ID))
                .subscribe(new Subscriber<ResultInfo<MedicineOrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onNext(ResultInfo<MedicineOrderInfo> resultInfo) {
                        // The server's order replaces the summary drawn from the intent, and its
                        // items become the list's rows.
                        LoadingDialog.hideLoading();
                        show(resultInfo.result);
                        adapter.setNewData(resultInfo.result.items);
                    }
                });
    }

    /**
     * The status, flow number, time, receiver name, phone, full address and amount go into
     * txt_order_info's placeholders in that order.
     */
    private void show(MedicineOrderInfo info) {
        tvInfo.setText(getString(R.string.txt_order_info, info.status_name, info.charge_flow, info.charge_time,
                info.name, info.phone, info.fullAddress, info.amount));
    }
}
