/*
 * Lays out two RecyclerViews for parent and child departments, each with its own DeptListAdapter,
 * and hands this view to a DeptListPresenter. The presenter reads the adapters and the parent list
 * back through the IDeptContract.IView getters and toggles the empty text through showEmpty.
 * Because the presenter is started from the constructor, every view and adapter is assigned before
 * it is created.
 */
package com.dj.health.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dj.health.R;
import com.dj.health.adapter.DeptListAdapter;
import com.dj.health.adapter.DiseaseListAdapter;
import com.dj.health.operation.inf.IDeptContract;
import com.dj.health.operation.presenter.DeptListPresenter;

/**
 * The department drop-down of a doctor list: parent and child departments in two columns; a pick
 * is posted as Event.SelectSortDeptEvent (DeptListPresenter, from 2).
 */
public class SortDeptView extends LinearLayout implements IDeptContract.IView {
    private final RecyclerView parentView;
    /**
     * Both adapters are created at field initialisation, so they already exist when the
     * constructor body hands this view to the presenter.
     */
    private final DeptListAdapter parentAdapter = new DeptListAdapter();
    private final DeptListAdapter childAdapter = new DeptListAdapter();
    private final View emptyView;

    public SortDeptView(Context context, String consultType, String imType) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_dept_list, this, true);
        parentView = findViewById(R.id.parent_listview);
        RecyclerView childView = findViewById(R.id.child_listview);
        emptyView = findViewById(R.id.tv_empty_text);
        parentView.setLayoutManager(new LinearLayoutManager(context));
        parentView.setAdapter(parentAdapter);
        childView.setLayoutManager(new LinearLayoutManager(context));
        childView.setAdapter(childAdapter);
        // Loading starts as soon as the view is built; 2 and null are passed as given, with the
        // consult and IM types from the caller.
        new DeptListPresenter(this, context).bindData(2, null, consultType, imType);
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
        // No disease adapter is offered by this view; this getter always returns null.
        return null;
    }

    @Override
    public RecyclerView getParentView() {
        return parentView;
    }

    @Override
    public void showEmpty(boolean empty) {
        // GONE rather than INVISIBLE, so the hidden text takes up no space.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
