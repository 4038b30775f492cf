package com.dj.health.operation.inf;

import android.support.v7.widget.RecyclerView;

import com.dj.health.adapter.DeptListAdapter;
import com.dj.health.adapter.DiseaseListAdapter;
import com.dj.health.bean.DepartmentInfo;

/**
 * The two-column department picker: parent departments on the left, their child departments (or
 * diseases) on the right.
 */
public interface IDeptContract {
    interface IView {
        DeptListAdapter getParentAdapter();

        /** Null when the right column shows diseases. */
        DeptListAdapter getChildAdapter();

        /** Null when the right column shows child departments. */
        DiseaseListAdapter getChildDiseaseAdapter();

        RecyclerView getParentView();

        void showEmpty(boolean empty);
    }

    interface IPresenter {
        void bindData(int from, DepartmentInfo selectedDeptInfo, String consultType, String imType);
    }
}
