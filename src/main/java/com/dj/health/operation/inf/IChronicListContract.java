/*
 * The view owns the list adapter, its refresh layout and the view the filter options drop under.
 * The presenter writes each filter's label back through the setters, opens the pickers for
 * patient, type and the two dates, refreshes the list and starts a new application.
 * refreshSelectUI takes a filter's position and whether it is collapsed.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dj.health.adapter.ChronicListAdapter;
import com.dj.health.base.IBasePresenter;

/**
 * The list of chronic-prescription applications with its filters (patient, status, start and
 * end date).
 */
public interface IChronicListContract {
    interface IView {
        ChronicListAdapter getAdapter();

        void setPatient(String info);

        void setEndDate(String data);

        void setStartDate(String date);

        void setType(String info);

        View getDropDownView();

        void refreshSelectUI(int position, boolean isCollapse);

        SwipeRefreshLayout getRefreshLayout();
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String type);

        void refreshData();

        void clickSelectPatient();

        void clickSelectType();

        void clickSelectStartDate();

        void clickSelectEndDate();

        void clickApply();

        boolean isCheckCompleted();
    }
}
