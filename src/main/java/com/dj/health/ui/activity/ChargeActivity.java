/*
 * Lets the user recharge the prepaid balance of one of their patients and then confirm whether the
 * bill was paid. initData fetches the patient list, and showPatients turns it into radio chips and
 * checks one. The group's checked-change listener from initListener sets patient and loads that
 * patient's balance, so no click does anything until a chip has been checked. The charge button
 * creates a bill and the check button asks for that bill's pay state; both results go through
 * BillSubscriber. BillSubscriber keeps the bill while it is unpaid, and once paid it clears the
 * bill and reloads the balance.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.PayStateInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import rx.Subscriber;

/**
 * 预交金充值: a patient's prepaid balance, recharged by WeChat or Alipay. The bill is paid outside the
 * app; "查询支付结果" asks whether it was. Started from a payment (type 1 or 2), a paid recharge leads
 * back to it.
 */
public class ChargeActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Intent extra holding the id of the patient to preselect; when it is missing, getIntExtra
     * gives 0.
     */
    public static final String DATA_PATIENT_ID = "data_patient_id";
    /**
     * Intent extra; any non-zero value makes a paid recharge finish this activity.
     */
    public static final String DATA_TYPE = "data_type";

    private RadioGroup rgPatient;
    private TextView tvBalance;
    private EditText etAmount;
    private RadioGroup rgPayWay;
    private TextView tvPayState;
    private Button btnCheck;
    /**
     * The checked patient, set only by the radio group listener; it stays null while the list is
     * loading or empty.
     */
    private PatientInfo patient;
    /**
     * The bill from the latest recharge or pay-state result while it is unpaid; it is set to null
     * once a result shows it paid.
     */
    private PayStateInfo bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_charge);
        rgPatient = findViewById(R.id.rg_patient);
        tvBalance = findViewById(R.id.tv_balance);
        etAmount = findViewById(R.id.et_amount);
        rgPayWay = findViewById(R.id.rg_pay_way);
        tvPayState = findViewById(R.id.tv_pay_state);
        btnCheck = findViewById(R.id.btn_check);
    }

    @Override
    public void initData() {
        super.initData();
        // The dialog is hidden in both onError and onNext, so a failed request does not leave it
        // showing.
        LoadingDialog.showLoading(this);
        HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "")
                .subscribe(new Subscriber<ResultInfo<List<PatientInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.hideLoading();
                    }

                    @Override
                    public void onNext(ResultInfo<List<PatientInfo>> resultInfo) {
                        LoadingDialog.hideLoading();
                        showPatients(resultInfo.result);
                    }
                });
    }

    /** A chip a patient; the patient of the balance (or the default one) is checked. */
    private void showPatients(List<PatientInfo> patients) {
        if (Util.isCollectionEmpty(patients)) {
            ToastUtil.showToast(this, "暂无就诊人数据");
            return;
        }
        // 0 when the extra is absent, so then only a patient whose id is 0 would match.
        int wanted = getIntent().getIntExtra(DATA_PATIENT_ID, 0);
        RadioButton checked = null;
        for (PatientInfo info : patients) {
            RadioButton chip = new RadioButton(this);
            chip.setId(View.generateViewId());
            chip.setText(info.name);
            chip.setTag(info);
            rgPatient.addView(chip);
            // && binds tighter than ||, so a patient with the wanted id always takes the check,
            // even over an earlier default, while a default is only taken if nothing was chosen
            // yet. For [A default, B wanted], A is chosen and then B replaces it; for [A wanted, B
            // default], A stays.
            if (info.id == wanted || checked == null && info.isDefault) {
                checked = chip;
            }
        }
        // Falls back to the first chip when no patient matches and none is default; checking fires
        // the listener, which sets patient and loads the balance.
        rgPatient.check((checked != null ? checked : rgPatient.getChildAt(0)).getId());
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.btn_charge).setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        rgPatient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the PatientInfo attached in showPatients.
                patient = (PatientInfo) findViewById(checkedId).getTag();
                requestBalance();
            }
        });
    }

    private void requestBalance() {
        // Errors are ignored, so a failed request leaves the previous balance text on screen.
        HttpUtil.getBalance(String.valueOf(patient.id)).subscribe(new Subscriber<ResultInfo<GetMoneyUrlRespInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResultInfo<GetMoneyUrlRespInfo> resultInfo) {
                tvBalance.setText(getString(R.string.txt_current_balance,
                        Util.getPercentString2Point(resultInfo.result.available_balance)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Neither button reacts until a patient has been checked.
        if (patient == null) {
            return;
        }
        if (v.getId() == R.id.btn_charge) {
            String amount = etAmount.getText().toString().trim();
            // Only an empty, trimmed amount is rejected here; the text is passed on unchanged
            // apart from the trim.
            if (StringUtil.isEmpty(amount)) {
                ToastUtil.showToast(this, getString(R.string.txt_input_charge_amount));
                return;
            }
            // Any pay-way choice other than rb_zhifubao, including no choice at all, is sent as
            // WeChat.
            String payWay = rgPayWay.getCheckedRadioButtonId() == R.id.rb_zhifubao ? "支付宝支付" : "微信支付";
            HttpUtil.recharge(String.valueOf(patient.id), amount, payWay).subscribe(new BillSubscriber(false));
        } else if (v.getId() == R.id.btn_check && bill != null) {
            HttpUtil.getPayState(bill.out_trade_no).subscribe(new BillSubscriber(true));
        }
    }

    /** Shows a bill: waiting for payment, or paid (the balance is then read again). */
    private class BillSubscriber extends Subscriber<ResultInfo<PayStateInfo>> {
        /**
         * True for a pay-state query and false for a new recharge; only a query that still finds
         * the bill unpaid shows the "not paid" toast.
         */
        private final boolean checking;

        BillSubscriber(boolean checking) {
            this.checking = checking;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(ResultInfo<PayStateInfo> resultInfo) {
            // Every result replaces the held bill, so the check button always queries the newest
            // one.
            bill = resultInfo.result;
            tvPayState.setVisibility(View.VISIBLE);
            if (bill.isPaid()) {
                tvPayState.setText(getString(R.string.txt_bill_paid, bill.out_trade_no, bill.amount));
                btnCheck.setVisibility(View.GONE);
                ToastUtil.showToast(ChargeActivity.this, getString(R.string.txt_charge_success));
                // Cleared so that a later tap on the check button cannot query a bill that is
                // already paid.
                bill = null;
                requestBalance();
                // Opened with a DATA_TYPE value, the activity finishes as soon as the payment is
                // confirmed.
                if (getIntent().getIntExtra(DATA_TYPE, 0) != 0) {
                    finish();
                }
            } else {
                tvPayState.setText(getString(R.string.txt_bill_unpaid, bill.out_trade_no, bill.amount, bill.pay_way));
                btnCheck.setVisibility(View.VISIBLE);
                if (checking) {
                    ToastUtil.showToast(ChargeActivity.this, getString(R.string.txt_bill_not_paid));
                }
            }
        }
    }
}
