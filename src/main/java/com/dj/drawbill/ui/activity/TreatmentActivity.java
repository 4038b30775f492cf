/*
 * Creates one order of the type passed in the intent, titled for treatment, ECG, pathology or
 * test, for the order type and visit record id also taken from the intent. A TreatmentPresenter is
 * started, and one TreatmentProjectView is added whose submit callback appends each entered
 * DrugBean to the list adapter. Deleting a row tells the presenter and removes it from the
 * adapter. Submit sends the adapter's rows through HttpUtil.createRecipe, and on a response shows
 * a toast, posts SubmitBillSuccess and closes the screen. Most ITreatmentContract.IView callbacks
 * are left empty here, and the presenter is stopped in onDestroy.
 */
package com.dj.drawbill.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.ProjectAdapter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.ITreatmentContract;
import com.dj.drawbill.operation.presenter.TreatmentPresenter;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class TreatmentActivity extends BaseActivity implements View.OnClickListener, ITreatmentContract.IView {

    private TextView backButton;
    private TextView submitButton;
    private TextView titleView;
    private NestedScrollView scrollView;
    private ImageView avatarView;
    private TextView patientNameView;
    private TextView cardNumberView;
    private LinearLayout projectsLayout;
    private RecyclerView recyclerView;
    /**
     * Grows alongside the adapter in addDrug, but submit and delete work only on the adapter's
     * data.
     */
    private List<DrugBean> drugs;
    private ProjectAdapter projectAdapter;
    private int type;
    private ITreatmentContract.IPresenter presenter;
    private OrderTypeInfo orderTypeInfo;//开单类型
    private String recordId;//就诊记录ID

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_treatment_bill);
    }

    @Override
    public void initData() {
        // Read first, because setTitleByType and addProjectView both depend on it. A missing extra
        // leaves type at 0.
        type = getIntent().getIntExtra(Constants.typeKey, type);
        orderTypeInfo = getIntent().getParcelableExtra(Constants.infoKey);
        recordId = getIntent().getStringExtra(Constants.reservationIdKey);
        setTitleByType();

        // The presenter must be created before addProjectView, which hands it to the project view.
        presenter = new TreatmentPresenter(this, this);
        presenter.start();
        addProjectView();
        presenter.initOrder(orderTypeInfo, recordId);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter is created after the project view, which works because the view's callback
        // only reaches projectAdapter when the user submits a project.
        projectAdapter = new ProjectAdapter();
        recyclerView.setAdapter(projectAdapter);
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_cancel);
        submitButton = findViewById(R.id.btn_submit);
        titleView = findViewById(R.id.tv_title);
        // This default title stays when type matches none of the four known types.
        titleView.setText(getString(R.string.txt_default_title));
        scrollView = findViewById(R.id.scrollview);
        avatarView = findViewById(R.id.iv_patient_avatar);
        patientNameView = findViewById(R.id.tv_patient_name);
        cardNumberView = findViewById(R.id.tv_card_number);

        recyclerView = findViewById(R.id.recycler_view);
        projectsLayout = findViewById(R.id.layout_projects);
    }

    /**
     * Adds one project entry view with the current type, so type must be read before this call.
     * An added project goes into the list.
     */
    private void addProjectView() {
        TreatmentProjectView view = new TreatmentProjectView(this);
        view.setType(type);
        view.setPresenter(presenter);
        // Only newBean is used: the old bean and the edit flag are ignored, so every submit
        // appends a new row.
        view.setCallback(new TreatmentProjectView.AddProjectCallback() {
            @Override
            public void onSubmit(DrugBean newBean, DrugBean oldBean, boolean isEdit) {
                addDrug(newBean);
            }
        });

        projectsLayout.addView(view);

    }

    private void setTitleByType() {
        if (type == Constants.treatmentType) {
            titleView.setText(getString(R.string.txt_treatment_title));
        } else if (type == Constants.ecgType) {
            titleView.setText(getString(R.string.txt_ecg_title));
        } else if (type == Constants.pathologyType) {
            titleView.setText(getString(R.string.txt_pathology_title));
        } else if (type == Constants.testType) {
            titleView.setText(getString(R.string.txt_test_title));
        }
    }

    private void addDrug(DrugBean drugBean) {
        if (drugs == null) {
            drugs = new ArrayList<>();
        }
        drugs.add(drugBean);
        projectAdapter.addData(drugBean);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        projectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_delete) {
                    // The presenter is told first, while the item is still in the adapter at this
                    // position.
                    presenter.removeProject(projectAdapter.getItem(position));
                    adapter.remove(position);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    //提交：该类型的一张单，成功后关闭
    private void submit() {
        // Sends the adapter's current rows as the bill's drug list.
        submit(this, recordId, orderTypeInfo, projectAdapter.getData());
    }

    //一张该类型的单交给服务器，成功后关闭开单的界面（超声亦用）
    static void submit(final Activity activity, String recordId, OrderTypeInfo orderTypeInfo, List<DrugBean> drugs) {
        OpenDrugBillReqInfo request = new OpenDrugBillReqInfo();
        // recordId must be a numeric string: a null or non-numeric id makes Integer.valueOf throw
        // before any request is made.
        request.setBillId(Integer.valueOf(recordId));
        request.setBillNo(orderTypeInfo.unit);
        request.setDrugs(drugs);
        // The order type's unit is used both as the bill number and as the first argument of
        // createRecipe.
        HttpUtil.createRecipe(orderTypeInfo.unit, request).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only prints the stack trace, so the screen stays open with no
                // message.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object response) {
                // The activity is captured as a final parameter, so the static method can show the
                // toast and close whichever screen called it.
                ToastUtil.show(activity, activity.getString(R.string.txt_submit_success));
                EventBus.getDefault().post(new Event.SubmitBillSuccess());
                activity.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopped here to pair with the start call in initData.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void showOrderTypes(List<OrderTypeInfo> types) {
    }

    @Override
    public void setTabSelected(int position, boolean isSelected, OrderTypeInfo typeInfo) {
    }

    //项目视图已在initData中添加
    @Override
    public void setTabsVisible(boolean hasChildren) {
    }

    @Override
    public List<BaseFragment> getFragments() {
        // Returns null because this screen has no fragments, so callers of this contract method
        // must allow for null.
        return null;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void refreshFragments() {
    }

    @Override
    public void showTotal(String total) {
    }
}
