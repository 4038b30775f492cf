/*
 * The presenter fills the view's list and drives its refresh layout through requestData, and
 * clickSearch handles the search entry.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dj.health.base.IBasePresenter;

/**
 * The home tab: recommended doctors and departments.
 */
public interface IIndexFgPresenter {

    interface IView {
        RecyclerView getRecyclerView();

        SwipeRefreshLayout getRefreshView();
    }

    interface IPresenter extends IBasePresenter {
        void requestData();

        void clickSearch();
    }
}
