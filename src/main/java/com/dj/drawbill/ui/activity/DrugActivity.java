/*
 * Screen for adding drugs to one record. It reads the bill type, record id and order type from the
 * launch Intent, sets the title, and hands the work to a WestDrugPresenter through IDrugContract.
 * A WestDrugProjectView placed in projectsContainer shares that presenter and reports each
 * submitted DrugBean, which is appended to the local list and to the DrugAdapter. Row deletes go
 * to both the adapter and the presenter. initView must run before initData, which uses titleView
 * and the containers, and initData must run before initListener, which needs drugAdapter.
 */
package com.dj.drawbill.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.DrugAdapter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.IDrugContract;
import com.dj.drawbill.operation.presenter.WestDrugPresenter;
import com.dj.drawbill.views.view.WestDrugProjectView;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：开药
 */
public class DrugActivity extends BaseActivity implements View.OnClickListener, IDrugContract.IView {

    private TextView cancelButton;
    private TextView submitButton;
    private TextView titleView;

    private NestedScrollView scrollView;

    private ImageView avatarView;
    private TextView patientNameView;
    private TextView cardNumberView;

    private RecyclerView drugRecyclerView;
    private LinearLayout projectsContainer;

    /**
     * Holds 0 until initData reads the Intent. It is compared with typeWestDrug and
     * typeChineseDrug to pick the title and is passed on to the project view.
     */
    private int billType;
    private String recordId;
    private OrderTypeInfo orderType;
    private DrugAdapter drugAdapter;
    /**
     * Stays null until the first drug is submitted, and is then created by addDrug.
     */
    private List<DrugBean> drugs;
    private IDrugContract.IPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_medicine_bill);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // When the extra is missing, the field's current value is kept, which is 0 on the first
        // call.
        billType = intent.getIntExtra(Constants.typeKey, billType);
        recordId = intent.getStringExtra(Constants.reservationIdKey);
        // Null if the launch Intent has no Parcelable under infoKey. The value is handed unchanged
        // to the presenter and the project view.
        orderType = intent.getParcelableExtra(Constants.infoKey);

        // Runs after initView has set the default title, and replaces it only for the two drug
        // bill types.
        updateTitle();
        presenter = new WestDrugPresenter(this, this);
        // Order info is given before start(), so the presenter has it when it begins work.
        presenter.setOrderInfo(orderType, recordId);
        presenter.start();

        // Must follow the presenter's creation, because the project view receives this presenter
        // and calls into it.
        addProjectView();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        drugRecyclerView.setLayoutManager(manager);
        // drugAdapter first exists here, so initListener, which attaches the delete listener to
        // it, must run after initData.
        drugAdapter = new DrugAdapter();
        drugRecyclerView.setAdapter(drugAdapter);
    }

    @Override
    public void initView() {
        cancelButton = findViewById(R.id.btn_cancel);
        submitButton = findViewById(R.id.btn_submit);
        titleView = findViewById(R.id.tv_title);
        // This default title stays when billType is neither typeWestDrug nor typeChineseDrug.
        titleView.setText(getString(R.string.txt_draw_medicine_default));

        scrollView = findViewById(R.id.scrollview);

        avatarView = findViewById(R.id.iv_patient_avatar);
        patientNameView = findViewById(R.id.tv_patient_name);
        cardNumberView = findViewById(R.id.tv_card_number);

        drugRecyclerView = findViewById(R.id.recycler_view);

        projectsContainer = findViewById(R.id.layout_projects);
    }

    /**
     * Builds one project view per call and appends it to projectsContainer. The view reports
     * submitted drugs through the callback.
     */
    private void addProjectView() {
        WestDrugProjectView projectView = new WestDrugProjectView(this);
        projectView.setOrderType(billType, orderType);
        projectView.setPresenter(presenter);
        projectView.setCallback(new WestDrugProjectView.AddDrugCallback() {
            @Override
            public void onSubmit(DrugBean newBean, DrugBean oldBean, boolean isEdit) {
                addDrug(newBean);
            }
        });

        projectsContainer.addView(projectView);
    }

    private void updateTitle() {
        if (Constants.typeWestDrug == billType) {
            titleView.setText(getString(R.string.txt_draw_western_medicine));
        } else if (Constants.typeChineseDrug == billType) {
            titleView.setText(getString(R.string.txt_draw_chinese_medicine));
        }
    }

    /**
     * The bean goes to both the local list and the adapter. For example, two submits leave drugs
     * with 2 entries and the list with 2 rows.
     */
    private void addDrug(DrugBean drugBean) {
        if (drugs == null) {
            drugs = new ArrayList<>();
        }
        drugs.add(drugBean);
        drugAdapter.addData(drugBean);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        drugAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // The item is read before adapter.remove, so the presenter still receives the bean
                // that was in that row.
                DrugBean drugBean = (DrugBean) adapter.getItem(position);
                if (viewId == R.id.btn_delete) {
                    adapter.remove(position);
                    presenter.removeDrug(drugBean);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel and submit do no work here and are both forwarded to the presenter.
        if (viewId == R.id.btn_cancel) {
            presenter.closePage();
        } else if (viewId == R.id.btn_submit) {
            presenter.onSubmitClick();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the activity's own teardown runs.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void showPatientInfo(PatientInfo info) {
        patientNameView.setText(info.name);
        // The card number is formatted into a string resource and parsed with Html.fromHtml, so
        // any markup in that resource is rendered as styled text.
        cardNumberView.setText(Html.fromHtml(getString(R.string.txt_patient_cardnumber, info.cardNumber)));
        // default_avatar_rect is passed to GlideUtil as the default image for the avatar.
        GlideUtil.loadImage(this, avatarView, info.avatar, R.drawable.default_avatar_rect);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getSubtitle() {
        // No subtitle is offered through the view contract; null is returned.
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * The stand-alone screen shows no total, dose count or illness text.
     */
    @Override
    public void showTotalPrice(String total) {
    }

    @Override
    public String getMedicineNumber() {
        return "";
    }

    @Override
    public String getMedicineDetail() {
        return "";
    }
}
