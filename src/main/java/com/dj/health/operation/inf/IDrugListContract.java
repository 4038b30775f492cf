package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dj.health.adapter.DrugLibAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;

/**
 * The drugs of a category, a page at a time, searched by keyword.
 */
public interface IDrugListContract {

    interface IView {
        DrugLibAdapter getAdapter();

        RecyclerView getRecyclerView();

        SwipeRefreshLayout getRefreshLayout();
    }

    interface IPresenter {
        void requestData();

        void requestMoreData();

        /** The category (code) and the keyword to list. */
        void bindData(BaseKeyVauleInfo info);
    }
}
