/*
 * Shows departments in three lists: parents, their children, and their diseases, all filled by
 * DeptListPresenter through the adapter getters. bind reads DATA_FROM (0 when missing), the
 * preselected DepartmentInfo and DATA_IM_TYPE from the intent, and passes them to the presenter
 * along with an empty string. Switching tabs changes which right-hand list is visible, tells the
 * presenter which tab is active, and calls bind again. Each switch therefore reloads from the same
 * intent arguments. showEmpty toggles the empty text.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DeptListAdapter;
import com.dj.health.adapter.DiseaseListAdapter;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.operation.inf.IDeptContract;
import com.dj.health.operation.presenter.DeptListPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * The department screen: parent departments on the left; on the right their child departments or,
 * on the disease tab, their diseases. What a pick does depends on DATA_FROM (DeptListPresenter).
 */
public class DeptListActivity extends BaseActivity implements IDeptContract.IView {
    public static final String DATA_FROM = "data_from";
    public static final String DATA_DEPT_INFO = "deptInfo";
    /**
     * The key's value, "data_info", does not match the constant's name, so callers must use the
     * constant rather than guess the key.
     */
    public static final String DATA_IM_TYPE = "data_info";

    private TextView btnBack;
    private RadioGroup rgType;
    private RecyclerView parentView, childView, diseaseView;
    private View emptyView;
    /**
     * The adapters are created with the activity, so the getters never return null, even before
     * initView runs.
     */
    private final DeptListAdapter parentAdapter = new DeptListAdapter();
    private final DeptListAdapter childAdapter = new DeptListAdapter();
    private final DiseaseListAdapter diseaseAdapter = new DiseaseListAdapter();
    private DeptListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_list);
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_dept_list_title);
        rgType = findViewById(R.id.rg_type);
        parentView = findViewById(R.id.parent_listview);
        childView = findViewById(R.id.child_listview);
        diseaseView = findViewById(R.id.disease_listview);
        emptyView = findViewById(R.id.tv_empty_text);
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        for (RecyclerView list : new RecyclerView[]{parentView, childView, diseaseView}) {
            list.setLayoutManager(new LinearLayoutManager(this));
        }
        parentView.setAdapter(parentAdapter);
        childView.setAdapter(childAdapter);
        diseaseView.setAdapter(diseaseAdapter);
    }

    @Override
    public void initData() {
        presenter = new DeptListPresenter(this, this);
        bind();
    }

    private void bind() {
        DepartmentInfo selected = getIntent().getParcelableExtra(DATA_DEPT_INFO);
        // A missing DATA_FROM becomes 0, and a missing department or IM type becomes null.
        presenter.bindData(getIntent().getIntExtra(DATA_FROM, 0), selected, "", getIntent().getStringExtra(DATA_IM_TYPE));
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_disease counts as the disease tab, and any other checked id shows the
                // child list.
                boolean disease = checkedId == R.id.rb_disease;
                childView.setVisibility(disease ? View.GONE : View.VISIBLE);
                diseaseView.setVisibility(disease ? View.VISIBLE : View.GONE);
                // The presenter learns the active tab before bind runs, so the reload is done for
                // that tab.
                presenter.setFromDisease(disease);
                bind();
            }
        });
    }

    @Override
    public DeptListAdapter getParentAdapter() {
        return parentAdapter;
    }

    @Override
    public DeptListAdapter getChildAdapter() {
        return childAdapter;
    }

    @Override
    public DiseaseListAdapter getChildDiseaseAdapter() {
        return diseaseAdapter;
    }

    @Override
    public RecyclerView getParentView() {
        return parentView;
    }

    @Override
    public void showEmpty(boolean empty) {
        // The empty text is toggled on its own, and the lists keep their visibility.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
