package com.dj.drawbill.operation.inf;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.ha.cjy.common.ui.base.BaseFragment;

import java.util.List;

/**
 * Several bills open as tabs, one fragment per tab in getFragments().
 */
public interface IMultiOpenBillContract {
    interface IView {
        /**
         * position indexes getFragments().
         */
        void openTab(int position, boolean isAdd, OrderTypeInfo typeInfo);

        void showPatient(PatientInfo patient);

        void showOrderTypes(List<OrderTypeInfo> types);

        List<BaseFragment> getFragments();

        /**
         * clearTabs empties the view; closeAll is the presenter-side counterpart.
         */
        void clearTabs();
    }

    interface IPresenter extends IBasePresenter {
        void selectTab(int position);

        void openBill(String orderType, BillBean bean, boolean isAdd);

        void closeAll();
    }
}
