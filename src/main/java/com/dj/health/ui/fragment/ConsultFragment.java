/*
 * The doctor search tab. ConsultPresenter does the loading and filtering, while this fragment
 * hands it its views and forwards user events. Every keyword edit shows or hides the clear button
 * and calls search; initData and pull-to-refresh call requestData. Four filter headers are indexed
 * 0 department, 1 job title, 2 sort order and 3 date, and setHeader shows a chosen value in red or
 * puts the header's own title back. Job titles are drawn as a row of tags of which exactly one is
 * marked selected.
 */
package com.dj.health.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.operation.presenter.ConsultPresenter;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseFragment;

import java.util.List;

/**
 * The home screen's consult tab (find a doctor): a keyword box with suggestions, the job titles,
 * a bar of filters (department, job title, date, sort order) and the pages of doctors.
 */
public class ConsultFragment extends BaseFragment implements IConsultContract.IView, View.OnClickListener {
    private EditText etKeyword;
    private ImageView btnClear;
    private LinearLayout layoutJobtitle, layoutSort;
    /**
     * Both arrays are parallel to SORT_HEADERS: entry i holds the name text and the arrow of
     * header i.
     */
    private TextView[] sortNames;
    private ImageView[] sortArrows;
    /**
     * The position in this array is the header index used by SORT_TITLES, setHeader, setDeptText
     * (0), setDateText (3) and setSortName. A new header needs the same position in both constant
     * arrays.
     */
    private static final int[] SORT_HEADERS = {R.id.layout_sort_dept, R.id.layout_sort_jobtitle, R.id.layout_sort_order, R.id.layout_sort_date};
    /**
     * Default titles, shown whenever a header has no chosen value.
     */
    private static final int[] SORT_TITLES = {R.string.txt_dept_title, R.string.txt_jobtitle, R.string.txt_order_sort, R.string.txt_date};
    private SwipeRefreshLayout layoutRefresh;
    private RecyclerView doctorListView;
    private DoctorAdapter adapter;
    private IConsultContract.IPresenter presenter;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
        etKeyword = findViewById(R.id.et_keyword);
        btnClear = findViewById(R.id.btn_clear);
        layoutJobtitle = findViewById(R.id.layout_jobtitle);
        layoutSort = findViewById(R.id.layout_sort);
        sortNames = new TextView[SORT_HEADERS.length];
        sortArrows = new ImageView[SORT_HEADERS.length];
        // Each header layout must contain a tv_name and an iv_arrow_down child; the header itself
        // receives the clicks.
        for (int i = 0; i < SORT_HEADERS.length; i++) {
            View header = findViewById(SORT_HEADERS[i]);
            header.setOnClickListener(this);
            sortNames[i] = header.findViewById(R.id.tv_name);
            sortNames[i].setText(SORT_TITLES[i]);
            sortArrows[i] = header.findViewById(R.id.iv_arrow_down);
        }
        layoutRefresh = findViewById(R.id.layout_refresh);
        doctorListView = findViewById(R.id.doctor_listview);
        Util.setRefreshColor(layoutRefresh);
    }

    @Override
    public void initData() {
        doctorListView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DoctorAdapter();
        adapter.bindToRecyclerView(doctorListView);
        // The empty view is inflated without a parent, and the adapter shows it when there are no
        // doctors.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_text)).setText(R.string.txt_empty_doctor);
        adapter.setEmptyView(emptyView);
        // The adapter is bound before the presenter is made and asked for data, so getAdapter
        // already returns it.
        presenter = new ConsultPresenter(this, mContext);
        presenter.subscribe();
        presenter.requestData();
    }

    @Override
    public void initListener() {
        btnClear.setOnClickListener(this);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                btnClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // A search is started on every change to the text, including changes made by
                // setKeyword.
                presenter.search();
            }
        });
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the same call as the first load.
                presenter.requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if chain; each header's click leads to its own presenter action.
        int id = v.getId();
        if (id == R.id.btn_clear) {
            presenter.clickClear();
        } else if (id == R.id.layout_sort_dept) {
            presenter.clickSortDept();
        } else if (id == R.id.layout_sort_jobtitle) {
            presenter.clickSortJobtitle();
        } else if (id == R.id.layout_sort_order) {
            presenter.clickSortOrder();
        } else if (id == R.id.layout_sort_date) {
            presenter.clickChooseDate();
        }
    }

    @Override
    public EditText getKeywordView() {
        return etKeyword;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return doctorListView;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return layoutRefresh;
    }

    @Override
    public DoctorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String getKeyword() {
        // The text is returned untrimmed.
        return etKeyword.getText().toString();
    }

    @Override
    public void setKeyword(String keyword) {
        // setText fires the TextWatcher, so setting a keyword also updates the clear button and
        // runs presenter.search.
        etKeyword.setText(keyword);
        // The cursor is moved to the end of the new text.
        etKeyword.setSelection(etKeyword.getText().length());
    }

    @Override
    public void setDeptText(String deptName) {
        setHeader(0, deptName);
    }

    @Override
    public void setDateText(String workTime) {
        setHeader(3, workTime);
    }

    /**
     * One option per job title; a tap filters the list by it and marks it.
     */
    @Override
    public void setJobTitleData(List<BaseKeyVauleInfo> data) {
        // Old tags are removed, so each call replaces the whole row.
        layoutJobtitle.removeAllViews();
        for (final BaseKeyVauleInfo info : data) {
            final TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_jobtitle_list, layoutJobtitle, false);
            tag.setText(info.name);
            // Only the first tag starts selected, because the row is empty when it is checked: for
            // titles [A, B, C], A is marked.
            tag.setSelected(layoutJobtitle.getChildCount() == 0);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped tag and clears every other one, keeping exactly one
                    // selected.
                    for (int i = 0; i < layoutJobtitle.getChildCount(); i++) {
                        layoutJobtitle.getChildAt(i).setSelected(layoutJobtitle.getChildAt(i) == tag);
                    }
                    // The presenter receives the title's code, not the name that is shown.
                    presenter.clickSelectedJobTitle(info.code);
                }
            });
            layoutJobtitle.addView(tag);
        }
    }

    @Override
    public View getDropDownView() {
        return layoutSort;
    }

    /**
     * The department the list is narrowed to is shown in the filter bar already.
     */
    @Override
    public void setDeptInfo(DepartmentInfo departmentInfo) {
    }

    /**
     * type 0 is department, 1 job title, 2 sort order; the chosen filter turns red.
     */
    @Override
    public void setSortName(int type, String typeName) {
        // type is used directly as the array index, so it must be between 0 and 3.
        setHeader(type, typeName);
    }

    /**
     * An empty text puts the filter's own title back.
     */
    private void setHeader(int index, String text) {
        // Whatever StringUtil.isEmpty treats as empty counts as no choice. Example: setHeader(0,
        // "") shows txt_dept_title in text_black with the plain arrow.
        boolean chosen = !StringUtil.isEmpty(text);
        sortNames[index].setText(chosen ? text : getString(SORT_TITLES[index]));
        sortNames[index].setTextColor(getResources().getColor(chosen ? R.color.color_home_red : R.color.text_black));
        sortArrows[index].setImageResource(chosen ? R.drawable.icon_arrow_down_red : R.drawable.icon_arrow_down);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against teardown before initData has created the presenter.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
