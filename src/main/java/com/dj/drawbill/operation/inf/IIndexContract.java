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

        void showEmptyView(boolean isEmpty);

        void showOrderTypes(List<OrderTypeInfo> types);

        BillAdapter getAdapter();
    }

    interface IPresenter extends IBasePresenter {
        void loadRecord(String recordId);

        void selectOrderType(OrderTypeInfo typeInfo);

        void openBill(BaseQuickAdapter adapter, View v, int position);

        /**
         * Reloads from the first page; the flag says whether the loading dialog shows. The
         * refresh layout reloads through it too.
         */
        void refreshBills(boolean showLoading);

        /**
         * The next page of bills.
         */
        void loadMore();
    }
}
