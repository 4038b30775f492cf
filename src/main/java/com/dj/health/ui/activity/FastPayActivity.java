/*
 * Shows a patient's unpaid charges in a SettleAdapter list with pull-to-refresh, and leaves
 * loading, editing and paying to a FastPayPresenter. That presenter updates the screen through the
 * IFastPayContract.IView setters. The right button, whose label the presenter sets, goes through
 * clickEdit. showEditView shows the settle bar, and setSelectedCount fills its count and amount
 * lines. setEmptyView swaps the list for the empty text, the records button opens the settled list
 * and the patient label starts choosing another patient.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SettleAdapter;
import com.dj.health.operation.inf.IFastPayContract;
import com.dj.health.operation.presenter.FastPayPresenter;
import com.dj.health.tools.IntentUtil;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * 门诊缴费: the unpaid charges of a patient; merge mode ticks several and pays them together.
 */
public class FastPayActivity extends BaseActivity implements IFastPayContract.IView, View.OnClickListener {
    private TextView btnRight;
    private TextView tvPatient;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private View layoutSettle;
    private TextView tvCount;
    private TextView tvTotal;
    private SettleAdapter adapter;
    private FastPayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_pay);
    }

    @Override
    public void initView() {
        btnRight = findViewById(R.id.btn_right);
        tvPatient = findViewById(R.id.tv_patient);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        tvEmpty = findViewById(R.id.tv_empty);
        layoutSettle = findViewById(R.id.layout_settle);
        tvCount = findViewById(R.id.tv_count);
        tvTotal = findViewById(R.id.tv_selected_total);
    }

    @Override
    public void initData() {
        // The list and adapter are set up before the presenter is built, so getAdapter already
        // returns a ready adapter when the presenter subscribes.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettleAdapter(this);
        recyclerView.setAdapter(adapter);
        presenter = new FastPayPresenter(this, this);
        presenter.subscribe();
        // Called after subscribe; it gives the right button its first label through setRightText.
        presenter.setRightText();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.btn_settle).setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvPatient.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull calls requestData(true); the presenter reaches the spinner through
                // getRefreshLayout.
                presenter.requestData(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back only finishes the screen; nothing is sent to the presenter.
                finish();
                break;
            case R.id.btn_record:
                IntentUtil.startSettledList(this);
                break;
            case R.id.btn_right:
                presenter.clickEdit();
                break;
            case R.id.btn_settle:
                presenter.clickPay();
                break;
            case R.id.tv_patient:
                presenter.clickChoosePatient();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPatient(String patientName) {
        // The name is the single argument of the txt_patient_name format string.
        tvPatient.setText(getString(R.string.txt_patient_name, patientName));
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public SettleAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setRightText(String txt) {
        btnRight.setText(txt);
    }

    @Override
    public void showTogetherAction(boolean isShow) {
        // isShow=false uses GONE, so the button also gives up its space in the layout.
        btnRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditView(boolean isShow) {
        layoutSettle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyView(boolean isShow) {
        tvEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The list and empty text are always opposite: isShow=true makes the empty text VISIBLE
        // and the list GONE.
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * The presenter passes the count first, then the total, the insured and the self-paid amounts.
     */
    @Override
    public void setSelectedCount(String count, String totalAmount, String miAmount, String selfAmount) {
        tvCount.setText(getString(R.string.txt_selected_count, count));
        // The three amounts fill txt_selected_total by position, so passing them in another order
        // would put each under the wrong label.
        tvTotal.setText(getString(R.string.txt_selected_total, totalAmount, miAmount, selfAmount));
    }

    @Override
    protected void onDestroy() {
        // Only the presenter is released before the base class.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
