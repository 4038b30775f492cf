package com.dj.drawbill.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.adapter.BillAdapter;
import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.OrderTypeInfo;

import java.util.List;

/**
 * The presenter drives the list through the view's RecyclerView, refresh layout and adapter.
 */
public interface IIndexContract {
    interface IView {
        RecyclerView getRecyclerView();

        SwipeRefreshLayout getRefreshLayout();

        void showLoading(boolean show);

        void showOrderTypes(List<OrderTypeInfo> types);

        BillAdapter getAdapter();
    }

    interface IPresenter extends IBasePresenter {
        void setOrderType(OrderTypeInfo typeInfo);

        void onItemClick(BaseQuickAdapter adapter, View v, int position);

        /**
         * One method serves both the first load and further loads; the flag says which one is
         * meant.
         */
        void loadData(boolean loadMore);

        void search(String keyword);

        /**
         * Reload entry point for the refresh layout.
         */
        void refresh();
    }
}
