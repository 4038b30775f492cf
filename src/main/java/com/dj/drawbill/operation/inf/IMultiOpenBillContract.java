/*
 * Pairs the multi-bill screen's view and presenter. The view shows the patient and the order-type
 * tabs, marks a tab as selected or not, and owns the fragment list behind the pages. The presenter
 * is set up through init and is driven by tab selection and submit.
 */
package com.dj.drawbill.operation.inf;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.ha.cjy.common.ui.base.BaseFragment;

import java.util.List;

public interface IMultiOpenBillContract {
    interface IView {
        void setTabSelected(int position, boolean isSelected, OrderTypeInfo typeInfo);

        void showPatient(PatientInfo patient);

        void showOrderTypes(List<OrderTypeInfo> types);

        List<BaseFragment> getFragments();

        /**
         * Shows the fragments of getFragments() as the pages.
         */
        void notifyFragmentsChanged();
    }

    interface IPresenter extends IBasePresenter {
        void selectTab(int position);

        void init(String recordId, BillBean bill, boolean isDetailMode);

        void submit();
    }
}
