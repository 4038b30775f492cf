package com.dj.drawbill.operation.inf;

import android.app.Activity;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.ha.cjy.common.ui.base.BaseFragment;

import java.util.List;

/**
 * The presenter exposes lifecycle callbacks, so the host must forward each one for event or
 * request handling tied to them to run.
 */
public interface ITreatmentContract {
    interface IView {
        void showOrderTypes(List<OrderTypeInfo> types);

        void openTab(int position, boolean isAdd, OrderTypeInfo typeInfo);

        void showLoading(boolean show);

        List<BaseFragment> getFragments();

        Activity getActivity();

        void clearTabs();

        void setTitle(String title);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * Must be called before methods that touch the project view.
         */
        void bindView(TreatmentProjectView view);

        void clearItems();

        void selectTab(int position);

        void loadTab(int position);

        void refreshAll();

        void updateItem(DrugBean bean, boolean isAdd);

        void removeItem(DrugBean bean);

        void setKeyword(String keyword);

        /**
         * searchTitle goes with searchType so the view can show which search is active.
         */
        void setSearchType(int searchType, String searchTitle);

        void loadItems(OrderTypeInfo typeInfo, String keyword);

        /**
         * Submits the collected items for the current order type.
         */
        void submitItem();

        void onResume();

        void onPause();

        void onCreate();

        void onStart();

        void onStop();

        void onDestroy();
    }
}
