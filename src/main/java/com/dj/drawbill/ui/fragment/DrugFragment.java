/*
 * Hosts a western- or Chinese-medicine prescription form. The order type from the arguments picks
 * both the presenter and the entry view that gets added to layoutProjects. That view hands each
 * added or edited drug back through its callback into the shared DrugAdapter list. Every list
 * change, whether from that callback, a row's delete button or an EventBus CreateAllDrugEvent that
 * replaces the whole list, is followed by a margin update and a state refresh. The refresh asks
 * the presenter to recompute the total and shows or hides the dose section. The presenter reads
 * the dose fields through the getters and writes the price through showTotalPrice.
 */
package com.dj.drawbill.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.DrugAdapter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.IDrugContract;
import com.dj.drawbill.operation.presenter.ChineseDrugPresenter;
import com.dj.drawbill.operation.presenter.WestDrugPresenter;
import com.dj.drawbill.views.view.DrugChineseProjectView;
import com.dj.drawbill.views.view.WestDrugProjectView;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 西药、中药处方模块
 */
public class DrugFragment extends BaseFragment implements View.OnClickListener, IDrugContract.IView {
    private LinearLayout layoutProjects;
    private LinearLayout layoutChineseMedical;
    private LinearLayout layoutChineseNumber;
    private EditText etMedicineNumber;
    private EditText etMedicineDetail;
    private TextView tvTotalPrice;
    private LinearLayout layoutSelectProjects;
    private RecyclerView recyclerView;
    private DrugAdapter drugAdapter;
    /**
     * Compared only against Constants.typeWestDrug and Constants.typeChineseDrug; any other value
     * creates no presenter and no entry view in initPresenter.
     */
    private int orderType;
    /**
     * Created once in initPresenter and shared with the entry view, which gets this same instance.
     */
    private IDrugContract.IPresenter presenter;
    private String recordId;
    private String prescNo;
    private OrderTypeInfo orderTypeInfo;


    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public View getContentView() {
        return null;
    }


    @Override
    public void onClickLoadFailed() {

    }

    @Override
    public void onClickLoadEmpty() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fg_drug;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // If the bundle has no type, the current value is kept, which is 0 on first use. recordId
        // is read from reservationIdKey and prescNo from prescNoKey.
        orderType = bundle.getInt(Constants.typeKey, orderType);
        recordId = bundle.getString(Constants.reservationIdKey);
        prescNo = bundle.getString(Constants.prescNoKey);
        orderTypeInfo = bundle.getParcelable(Constants.infoKey);
    }

    @Override
    public void initData() {
        // Relies on initView having already bound recyclerView and layoutProjects. drugAdapter is
        // assigned only after the presenter has started and the entry view is added, so nothing
        // may reach the adapter before this method returns.
        initPresenter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        drugAdapter = new DrugAdapter();
        recyclerView.setAdapter(drugAdapter);
    }

    @Override
    public void initView() {
        // Pairs with the unregister in onDestroy; onCreateAllDrugEvent receives events only
        // between the two.
        EventBus.getDefault().register(this);

        layoutChineseMedical = findViewById(R.id.layout_chinese_medical);
        layoutChineseNumber = findViewById(R.id.layout_chinese_number);
        etMedicineNumber = findViewById(R.id.et_medicine_number);
        etMedicineDetail = findViewById(R.id.et_medicine_detail);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        layoutSelectProjects = findViewById(R.id.layout_select_projects);
        recyclerView = findViewById(R.id.recycler_view);
        layoutProjects = findViewById(R.id.layout_projects);
    }

    private void initPresenter() {
        // Both branches give the presenter the prescription number and the order info before
        // calling start, then add the matching entry view.
        if (Constants.typeWestDrug == orderType) {
            //西药处方
            presenter = new WestDrugPresenter(this, getActivity());
            presenter.setPrescNo(prescNo);
            presenter.setOrderInfo(orderTypeInfo, recordId);
            presenter.start();
            addWestDrugProjectView();
        } else if (Constants.typeChineseDrug == orderType) {
            //中药处方
            presenter = new ChineseDrugPresenter(this, getActivity());
            presenter.setPrescNo(prescNo);
            presenter.setOrderInfo(orderTypeInfo, recordId);
            presenter.start();
            addChineseDrugProjectView();
        }
    }


    /**
     * 向父类添加一个西药的布局
     */
    private void addWestDrugProjectView() {
        WestDrugProjectView view = new WestDrugProjectView(getActivity());
        view.setOrderType(orderType, orderTypeInfo);
        view.setPresenter(presenter);
        // The entry view returns each submitted drug here; for an edit, proBean is the item being
        // replaced.
        view.setCallback(new WestDrugProjectView.AddDrugCallback() {
            @Override
            public void onSubmit(DrugBean bean, DrugBean proBean, boolean isEdit) {
                addOrUpdateDrug(bean, proBean, isEdit);
            }
        });
        layoutProjects.addView(view);
    }

    /**
     * 向父类布局里添加一个中药的布局。
     */
    private void addChineseDrugProjectView() {
        DrugChineseProjectView view = new DrugChineseProjectView(getActivity());
        view.setOrderType(orderType, orderTypeInfo);
        view.bindPresenter(presenter, view);
        // The Chinese view's callback is named onAddDrug rather than onSubmit, but both routes end
        // in addOrUpdateDrug.
        view.setCallback(new DrugChineseProjectView.AddDrugCallback() {
            @Override
            public void onAddDrug(DrugBean bean, DrugBean proBean, boolean isEdit) {
                addOrUpdateDrug(bean, proBean, isEdit);
            }
        });
        layoutProjects.addView(view);
    }

    /**
     * @param bean
     * @param proBean
     * @param isEdit  添加或者更新一个药品 以及它的后继操作
     */
    private void addOrUpdateDrug(DrugBean bean, DrugBean proBean, boolean isEdit) {
        // A new drug is appended. An edit with a null proBean leaves the list untouched but still
        // refreshes the margin and state. Otherwise the old item is found with indexOf, so
        // DrugBean equality decides the match, and is swapped in place: with [A, B, C] and proBean
        // B, bean B2 goes to index 1, giving [A, B2, C].
        if (!isEdit) {
            drugAdapter.addData(bean);
        } else if (proBean != null) {
            List<DrugBean> drugBeans = drugAdapter.getData();
            // An empty list has nothing to replace, so the edited drug is simply added.
            if (Util.isEmpty(drugBeans)) {
                drugAdapter.addData(bean);
            } else {
                int pos = drugBeans.indexOf(proBean);
                if (pos >= 0) {
                    drugBeans.remove(pos);
                    drugBeans.add(pos, bean);
                }
                // Hands the adapter its own list back so it redraws after the in-place swap; if
                // proBean was not found, the list is re-set unchanged.
                drugAdapter.setNewData(drugBeans);
            }
        }
        updateListMargin();

        refreshViewState();
    }

    /**
     * 刷新页面控件的状态
     */
    private void refreshViewState() {
        // The total is recomputed first. Western orders always hide the dose-count row; the
        // Chinese branch never changes its visibility. For both types, an empty list hides
        // layoutChineseMedical and clears the inputs.
        presenter.calculateTotalPrice();

        if (Constants.typeWestDrug == orderType) {
            //西药处方
            layoutChineseNumber.setVisibility(View.GONE);
            if (Util.isEmpty(drugAdapter.getData())) {
                layoutChineseMedical.setVisibility(View.GONE);
                clearInputs();
            } else {
                layoutChineseMedical.setVisibility(View.VISIBLE);
            }
        } else if (Constants.typeChineseDrug == orderType) {
            //中药处方
            if (Util.isEmpty(drugAdapter.getData())) {
                layoutChineseMedical.setVisibility(View.GONE);
                clearInputs();
            } else {
                layoutChineseMedical.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clearInputs() {
        // Clearing the count fires its watcher, which sees an empty string and writes "1" back.
        // The field therefore ends at 1, not blank, and the presenter recalculates twice.
        etMedicineNumber.setText("");
        etMedicineDetail.setText("");
        // The price is cleared after the two fields, whose watchers call into the presenter, so
        // any total shown meanwhile is overwritten with blank.
        tvTotalPrice.setText("");
    }

    @Override
    public void initListener() {
        drugAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // The bean is read before the removal below, because afterwards the position no
                // longer points at it.
                DrugBean drugBean = (DrugBean) adapter.getItem(position);
                if (viewId == R.id.btn_delete) {
                    // Removing from the adapter first means updateListMargin and refreshViewState
                    // both see the shortened list.
                    adapter.remove(position);

                    //每次删除一个选项后,要更改 recyclerView 的布局间距
                    updateListMargin();


                    presenter.removeDrug(drugBean);
                    refreshViewState();
                    EventBus.getDefault().post(new Event.RemoveDrugEvent(drugBean));
                } else if (viewId == R.id.btn_edit) {
                    // Editing is only handed to the presenter; the list itself is not changed
                    // here.
                    presenter.editDrug(drugBean, true);  //编辑药品
                }
            }
        });
        //药品数量
        etMedicineNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                // Empty or exactly "0" is replaced by "1". That setText re-enters this watcher
                // with "1", which passes the check, so the nesting stops after one level. A value
                // such as "00" is not matched.
                if (StringUtil.isEmpty(number) || number.equals("0")) {
                    etMedicineNumber.setText("1");
                }
                presenter.calculateTotalPrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //病情选择
        etMedicineDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onMedicineDetailChanged();
            }
        });

    }

    /**
     * 根据列表是否为空调整 recyclerView 的底部间距
     */
    private void updateListMargin() {
        try {
            // Assumes recyclerView's layout params are LinearLayout ones; any exception is printed
            // and the margin is left as it was.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // An empty list gets a bottom margin of 0, and a non-empty one gets 6dp converted to
            // pixels.
            if (Util.isEmpty(drugAdapter.getData())) {
                layoutParams.bottomMargin = 0;
                recyclerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.bottomMargin = ScreenUtil.dip2px(getActivity(), 6.0F);
                recyclerView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Unregistering before stopping the presenter means no further event reaches this fragment
        // once the presenter is stopped.
        EventBus.getDefault().unregister(this);
        presenter.stop();
        super.onDestroy();
    }


    @Override
    public String getMedicineNumber() {
        // The returned text may be anything set before the first edit; after any edit the watcher
        // keeps it from being empty or "0".
        return etMedicineNumber.getText().toString();
    }

    @Override
    public String getMedicineDetail() {
        return etMedicineDetail.getText().toString();
    }

    @Override
    public void showTotalPrice(String price) {
        tvTotalPrice.setText(price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateAllDrugEvent(Event.CreateAllDrugEvent eve) {
        if (eve != null) {
            // The whole list is replaced by the event's list, so eve.request must not be null. The
            // adapter gets a copy: the presenter adds to and removes from the event's list itself.
            List<DrugBean> drugBeans = eve.request.drugs;
            drugAdapter.setNewData(new ArrayList<>(drugBeans));
            updateListMargin();
            refreshViewState();

            // Posts the event's own list, not the adapter's copy, together with the order type's
            // unit, so orderTypeInfo must be non-null here.
            EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeInfo.unit, drugBeans));
        }
    }

    @Override
    public void showPatientInfo(PatientInfo patientInfo) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void showMessage(String message) {
    }

}
