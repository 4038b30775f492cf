/*
 * Pairs the treatment form's tab with its presenter. The view shows the order-type tabs, can hide
 * them, marks a tab as selected, owns a fragment list it can refresh, shows a total text and gives
 * its host Activity. The presenter attaches a TreatmentProjectView and takes a bill key, a type
 * index, and an order type with a reservation id. It handles adding, selecting, showing and
 * removing projects, as well as the size, sample, section and run-department pickers.
 */
package com.dj.drawbill.operation.inf;

import android.app.Activity;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.ha.cjy.common.ui.base.BaseFragment;

import java.util.List;

/**
 * The treatment form's tab and its presenter; the presenter registers for events in start().
 */
public interface ITreatmentContract {
    interface IView {
        void showOrderTypes(List<OrderTypeInfo> types);

        void setTabSelected(int position, boolean isSelected, OrderTypeInfo typeInfo);

        void setTabsVisible(boolean hasChildren);

        List<BaseFragment> getFragments();

        Activity getHostActivity();

        void refreshFragments();

        void showTotal(String total);
    }

    interface IPresenter extends IBasePresenter {
        void attachView(TreatmentProjectView view);

        void setBillKey(String billKey);

        void selectTab(int position);

        void setTypeIndex(int typeIndex);

        void updateTotal();

        void showProject(DrugBean bean, boolean edit);

        void removeProject(DrugBean bean);

        void closePage();

        void applySearch(int searchType, String keyword);

        void initOrder(OrderTypeInfo typeInfo, String reservationId);

        void addProject();

        void selectProject();

        void onPause();

        void selectProjectSize();

        void selectSample();

        void selectSection();

        void selectRunDept();
    }
}
