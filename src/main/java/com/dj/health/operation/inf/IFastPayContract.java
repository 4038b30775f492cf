/*
 * Pairs a settlement-list view with its presenter. The view exposes its SwipeRefreshLayout and
 * SettleAdapter and is told the patient name, right-hand text, empty state, and whether the edit
 * and together views are visible. It also receives four selected totals as strings. The presenter
 * requests data, handles patient choice and pay, and reports an edit state through isEdit next to
 * clickEdit and complete.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dj.health.adapter.SettleAdapter;
import com.dj.health.base.IBasePresenter;

public interface IFastPayContract {
    interface IView {
        void setPatient(String patientName);

        SwipeRefreshLayout getRefreshLayout();

        SettleAdapter getAdapter();

        void setRightText(String txt);

        void showTogetherAction(boolean isShow);

        void showEditView(boolean isShow);

        void setEmptyView(boolean isShow);

        void setSelectedCount(String totalAmount, String totalNum, String hosAmount, String selfAmount);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * isRefresh is passed on to the server with the request.
         */
        void requestData(boolean isRefresh);

        void clickChoosePatient();

        void clickEdit();

        void complete();

        void clickPay();

        boolean isEdit();

    }
}
