/*
 * Shows the payment receipt for one charge. The patient id and charge flow from the intent are
 * sent to the settlement-reply request. The items of every order in every returned record are
 * flattened into one RecyclerView list, with a footer row holding the total. The first record
 * alone supplies the charge time, the reimbursement tip and the drug-window text. A boolean extra
 * decides whether a button that opens order management is shown.
 */
package com.dj.health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.PayReceiptListAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.response.SettlementReplyRespInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 缴费回执
 */
public class PayReceiptActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView tvDate;
    private RecyclerView recyclerView;
    private PayReceiptListAdapter adapter;
    private TextView tvTips;
    private TextView tvDugAdd;
    /**
     * patientId and chargeFlow come from the intent and are sent as the settlement-reply request
     * parameters.
     */
    private String patientId;
    private String chargeFlow;

    /**
     * When true, the order-management button is visible. getBooleanExtra falls back to its current
     * value, which is false.
     */
    private boolean isPost;
    private LinearLayout layoutBtnOrder;
    private TextView btnFindOrdeer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payed_receipt);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        patientId = intent.getStringExtra("data_patient_id");
        chargeFlow = intent.getStringExtra("data_info");
        isPost = intent.getBooleanExtra("data_type", isPost);
        // Uses layoutBtnOrder, so initView must have found the views before initData runs.
        layoutBtnOrder.setVisibility(isPost ? View.VISIBLE : View.GONE);

        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(getString(R.string.txt_payed_receipt));
        tvDate = findViewById(R.id.tv_date);
        recyclerView = findViewById(R.id.recycler_view);
        tvTips = findViewById(R.id.tv_tips);
        tvDugAdd = findViewById(R.id.tv_dug_add);
        layoutBtnOrder = findViewById(R.id.layout_btn_order);
        btnFindOrdeer = findViewById(R.id.btn_find_order);


        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new PayReceiptListAdapter();
        // The adapter is bound to the RecyclerView here; addFooterView later adds the total row to
        // this same adapter.
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        btnFindOrdeer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_find_order) {
            // 打开订单管理
            IntentUtil.startOrderManager(this);
        }
    }

    private void requestData() {
        try {
            // The loading dialog is hidden in onError, in onNext and in the catch block below.
            // onCompleted leaves it alone.
            LoadingDialog.showLoading(this);
            HttpUtil.getSettlementReply(Util.getSimpleTime(), chargeFlow, patientId)
                    .subscribe(new Subscriber<ResultInfo<List<SettlementReplyRespInfo>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.hideLoading();
                        }

                        @Override
                        public void onNext(ResultInfo<List<SettlementReplyRespInfo>> listResultInfo) {
                            LoadingDialog.hideLoading();
                            // A null or empty result returns early. The date, tips and list then
                            // keep their layout defaults and no footer is added.
                            List<SettlementReplyRespInfo> list = listResultInfo.result;
                            if (Util.isCollectionEmpty(list)) {
                                return;
                            }
                            List<SettleInfo> lists = new ArrayList<>();
                            int size = list.size();
                            String chargeTime = "";
                            for (int i = 0; i < size; i++) {
                                SettlementReplyRespInfo info = list.get(i);
                                // Only the first record sets the charge time, tips and drug
                                // window. Later records add only their items.
                                if (i == 0) {
                                    chargeTime = info.charge_time;
                                    // The literal is compared against is_chronic, so a null flag
                                    // falls through to the general tip.
                                    if ("1".equals(info.is_chronic)) {
                                        tvTips.setText("若需报销，请凭此回执到2号楼2楼特殊疾病窗口或自助机打印发票，也可通过关注医院公众号在电子票夹中查询电子发票。");
                                    } else {
                                        tvTips.setText("若需报销，请凭此回执到收费窗口或自助机打印发票");
                                    }
                                    if (info.drug_win != null) {
                                        tvDugAdd.setText(info.drug_win);
                                    }
                                }

                                // Flattens records → orders → items. For example, two records each
                                // with one order of 2 and 3 items give 5 rows; null or empty
                                // orders and items are skipped.
                                List<SettlementReplyRespInfo.OrdersBean> orders = info.orders;
                                if (!Util.isCollectionEmpty(orders)) {
                                    int orderCount = orders.size();
                                    for (int k = 0; k < orderCount; k++) {
                                        SettlementReplyRespInfo.OrdersBean bean = orders.get(k);
                                        List<SettleInfo> settleInfo = bean.items;
                                        if (!Util.isCollectionEmpty(settleInfo)) {
                                            lists.addAll(settleInfo);
                                        }

                                    }
                                }
                            }

                            // Set even when no items were found. If the first record has no charge
                            // time, the date shows as null or empty text.
                            tvDate.setText(chargeTime);
                            // The footer is added only when at least one item exists, so an empty
                            // list shows no total row.
                            if (!Util.isCollectionEmpty(lists)) {
                                adapter.setNewData(lists);
                                addFooterView(lists);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing to the request, so the
            // dialog is not left showing.
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    // 添加一个footer
    private void addFooterView(List<SettleInfo> list) {
        // The footer reuses the item row layout, then gets a larger, gray "total amount" label to
        // set it apart from the item rows.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_payed_receipt_list, null);
        TextView tvName = footer.findViewById(R.id.tv_name);
        TextView tvMoney = footer.findViewById(R.id.tv_money);
        tvName.setTextSize(16);
        tvName.setTextColor(getResources().getColor(R.color.color_gray_80));
        tvName.setText("总金额");

        int size = list.size();
        // The sum is added up exactly and printed as a double with plain string concatenation, so
        // amounts 3 and 2 show as "5.0", not with two fixed decimals.
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (int i = 0; i < size; i++) {
            SettleInfo info = list.get(i);
            // Each item's amount is converted to BigDecimal before it is added to the running
            // total.
            BigDecimal amount = new BigDecimal(info.amount);
            totalAmount = totalAmount.add(amount);
        }
        tvMoney.setText(Html.fromHtml(getString(R.string.txt_medicine_total_amount, totalAmount.doubleValue() + "")));
        // Adds the total row after the item rows through the adapter's footer support.
        adapter.addFooterView(footer);
    }
}
