/*
 * Lists doctors either for a department or for a disease. initData reads the department, disease,
 * consult type, IM type and online extras and sets up the RecyclerView with a DoctorAdapter, an
 * empty view and load-more turned off. It then configures a ConsultPresenter and asks it for the
 * first load. As IConsultContract.IView, the activity hands its list, adapter, refresh layout and
 * sort bar to the presenter and accepts callbacks such as setSortName and setDeptInfo. Clicks on
 * the sort headers and pull-to-refresh go straight to the presenter.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.operation.presenter.ConsultPresenter;
import com.dj.health.tools.ImageChangeUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.ExpandableTextView;

import java.util.List;

public class DoctorListActivity extends BaseActivity implements View.OnClickListener, IConsultContract.IView {
    private TextView btnBack, tvTitle, tvDeptName, tvJobtitleName, tvSortOrderName;
    private ExpandableTextView tvDeptDesc;
    private RecyclerView doctorListView;
    private View bgView;
    private DoctorAdapter adapter;
    /**
     * setDeptInfo is reached through a cast to ConsultPresenter, so this field must hold that
     * class.
     */
    private IConsultContract.IPresenter presenter;
    private LinearLayout layoutSort;
    private ImageView ivDeptArrow, ivJobtitleArrow, ivSortOrderArrow;
    private SwipeRefreshLayout layoutRefresh;
    public static final String DATA_DEPT_INFO = "deptInfo";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
    }
    @Override
    public void initData() {
        DepartmentInfo departmentInfo = getIntent().getParcelableExtra(DATA_DEPT_INFO);
        // A non-null disease read from "data_info" puts the screen in disease mode: the sort bar
        // is hidden and the title uses the disease name.
        BaseKeyVauleInfo diseaseInfo = getIntent().getParcelableExtra("data_info");
        String consultType =  getIntent().getStringExtra("data_consult_type");
        // Missing consult type, IM type and online values become "", so the presenter's setters
        // always receive non-null strings.
        if (StringUtil.isEmpty(consultType)) {
            consultType = "";
        }

        // The same "data_info" key is read again as a String. If the extra holds a Parcelable,
        // getStringExtra returns null, and imType falls back to "".
        String imType = getIntent().getStringExtra("data_info");
        if (StringUtil.isEmpty(imType)) {
            imType = "";
        }

        if (diseaseInfo != null) {
            // layoutSort is the view that getDropDownView hands to the presenter, so in disease
            // mode the sort bar stays hidden.
            layoutSort.setVisibility(View.GONE);
        }

        String online = getIntent().getStringExtra("data_online");
        if (StringUtil.isEmpty(online)) {
            online = "";
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        doctorListView.setLayoutManager(linearLayoutManager);
        adapter = new DoctorAdapter();
        doctorListView.setAdapter(adapter);
        adapter.bindToRecyclerView(doctorListView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        TextView tvEmptyText = emptyView.findViewById(R.id.tv_empty_text);
        tvEmptyText.setText(getString(R.string.txt_empty_doctor));
        // When the adapter has no rows it shows this inflated view with the no-doctor message.
        adapter.setEmptyView(emptyView);
        // With load-more off, the list gets new rows only from requestData, both here and on swipe
        // refresh.
        adapter.setEnableLoadMore(false);
        // Starts with the department name (the disease name on the disease path). setDeptInfo may
        // replace it later.
        tvTitle.setText(departmentInfo != null ? departmentInfo.name : diseaseInfo.name);
        presenter = new ConsultPresenter(this, this, false);
        presenter.setImType(imType);
        presenter.setOnline(online);
        presenter.setConsultType(consultType);
        presenter.setDiseaseKeyword(diseaseInfo);
        ((ConsultPresenter)presenter).setDeptInfo(departmentInfo);
        // All the settings above are applied before this first request, so the first load already
        // uses them.
        presenter.requestData();
        presenter.subscribe();
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvDeptDesc = findViewById(R.id.tv_dept_detail);
        doctorListView = findViewById(R.id.doctor_listview);
        layoutRefresh = findViewById(R.id.layout_refresh);
        bgView = findViewById(R.id.view_bg);
        layoutSort = findViewById(R.id.layout_sort);
        // The three sort headers share the child IDs tv_name and iv_arrow_down. Each child is
        // looked up inside its own header, not across the whole screen.
        RelativeLayout layoutDept = findViewById(R.id.layout_sort_dept);
        layoutDept.setOnClickListener(this);
        tvDeptName = layoutDept.findViewById(R.id.tv_name);
        tvDeptName.setText(getString(R.string.txt_dept_title));
        ivDeptArrow = layoutDept.findViewById(R.id.iv_arrow_down);

        RelativeLayout layoutJobtitle = findViewById(R.id.layout_sort_jobtitle);
        layoutJobtitle.setGravity(Gravity.CENTER);
        layoutJobtitle.setOnClickListener(this);
        tvJobtitleName = layoutJobtitle.findViewById(R.id.tv_name);
        tvJobtitleName.setText(getString(R.string.txt_jobtitle));
        ivJobtitleArrow = layoutJobtitle.findViewById(R.id.iv_arrow_down);

        RelativeLayout layoutSortOrder = findViewById(R.id.layout_sort_order);
        layoutSortOrder.setGravity(Gravity.CENTER);
        layoutSortOrder.setOnClickListener(this);
        tvSortOrderName = layoutSortOrder.findViewById(R.id.tv_name);
        tvSortOrderName.setText(getString(R.string.txt_order_sort));
        ivSortOrderArrow = layoutSortOrder.findViewById(R.id.iv_arrow_down);
        Util.setRefreshColor(layoutRefresh);
        ImageChangeUtil.changeOvalBg(this, bgView);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same request with whatever settings the presenter
                // holds.
                presenter.requestData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Each sort header click goes to the presenter, which decides what the header does.
            case R.id.layout_sort_dept:
                presenter.clickSortDept();
                break;
            case R.id.layout_sort_jobtitle:
                presenter.clickSortJobtitle();
                break;
            case R.id.layout_sort_order:
                presenter.clickSortOrder();
                break;
        }
    }


    @Override
    public RecyclerView getRecyclerView() {
        return doctorListView;
    }

    @Override
    public DoctorAdapter getAdapter() {
        return adapter;
    }

    /**
     * This screen has no search box, so both the keyword and its view are null.
     */
    @Override
    public String getKeyword() {
        return null;
    }

    @Override
    public EditText getKeywordView() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return layoutRefresh;
    }

    @Override
    public View getDropDownView() {
        return layoutSort;
    }

    /**
     * type 0 is department, 1 is job title and 2 is sort order. Other values are ignored. The
     * chosen header turns red, and nothing here turns it back.
     */
    @Override
    public void setSortName(int type, String name) {
        if (type == 0) {
            tvDeptName.setText(name);
            tvDeptName.setTextColor(getResources().getColor(R.color.color_home_red));
            ivDeptArrow.setImageResource(R.drawable.icon_arrow_down_red);
        }
        if (type == 1) {
            tvJobtitleName.setText(name);
            tvJobtitleName.setTextColor(getResources().getColor(R.color.color_home_red));
            ivJobtitleArrow.setImageResource(R.drawable.icon_arrow_down_red);
        }
        if (type == 2) {
            tvSortOrderName.setText(name);
            tvSortOrderName.setTextColor(getResources().getColor(R.color.color_home_red));
            ivSortOrderArrow.setImageResource(R.drawable.icon_arrow_down_red);
        }
    }
    /**
     * The keyword, date, department-text and job-title callbacks are empty, so those updates have
     * no effect on this screen.
     */
    @Override
    public void setKeyword(String keyword) {

    }

    @Override
    public void setDateText(String data) {

    }

    @Override
    public void setDeptText(String name) {

    }

    @Override
    public void setJobTitleData(List<BaseKeyVauleInfo> kvs) {

    }

    /**
     * A null department is ignored. Otherwise the title is replaced and the description is
     * formatted into an HTML string resource.
     */
    @Override
    public void setDeptInfo(DepartmentInfo deptInfo) {
        if (deptInfo == null) {
            return;
        }
        tvTitle.setText(deptInfo.name);
        tvDeptDesc.setText(Html.fromHtml(getString(R.string.txt_dept_desc, deptInfo.desc)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed after super.onDestroy runs.
        presenter.unsubscribe();
    }
}
