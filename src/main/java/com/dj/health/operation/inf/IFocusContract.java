/*
 * The presenter fills the view's doctor adapter and drives its refresh layout and list through
 * three request methods: a first load, a further load, and the follow list itself.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.DoctorInfo;

/**
 * The followed doctors.
 */
public interface IFocusContract {
    interface IView {
        BaseQuickAdapter<DoctorInfo, BaseViewHolder> getAdapter();

        SwipeRefreshLayout getRefreshLayout();

        RecyclerView getRecyclerView();
    }

    interface IPresenter extends IBasePresenter {
        void requestData();

        void requestMoreData();

        void requestFocusList();
    }
}
