/*
 * The view gives the patient adapter, the record adapter and the refresh layout, and shows a
 * count. The presenter is bound with a type, then refreshes or loads more records.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dj.health.adapter.ChoosePatientAdapter;
import com.dj.health.adapter.ReservationRecordAdapter;
import com.dj.health.base.IBasePresenter;

/**
 * The reservation records of the user's patients.
 */
public interface IReservationRecordContract {
    interface IView {
        void setCount(int count);

        ChoosePatientAdapter getPatientAdapter();

        ReservationRecordAdapter getRecordAdapter();

        SwipeRefreshLayout getRefreshLayout();
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String type);

        void refreshData();

        void loadMore();
    }
}
