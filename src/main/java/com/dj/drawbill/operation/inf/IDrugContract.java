package com.dj.drawbill.operation.inf;

import android.app.Activity;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.ha.cjy.common.ui.base.BaseView;

/**
 * The western and the herbal prescription: a screen or tab (IView) with a form (a BaseView handed
 * to attachView) and its presenter.
 */
public interface IDrugContract {
    interface IView {
        Activity getActivity();

        void showPatientInfo(PatientInfo patient);

        /**
         * The number of doses of a herbal prescription.
         */
        String getMedicineNumber();

        String getMedicineDetail();

        void showTotalPrice(String total);

        String getSubtitle();

        String getTitleText();

        void showMessage(String message);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * The number of a saved bill to load, or empty for a new one.
         */
        void setPrescNo(String prescNo);

        void setOrderInfo(OrderTypeInfo orderType, String recordId);

        void setOrderType(int type);

        void attachView(BaseView projectView);

        /**
         * A keyword typed into the selection dialog of the given kind.
         */
        void search(int type, String keyword);

        void searchDrug();

        void selectGiveStyle();

        void selectFrequency();

        void selectGroup();

        void selectDoseUnit();

        void onNumberUnitClick();

        void selectRemark();

        void onDoseChanged();

        void addDrug();

        void editDrug(DrugBean drug, boolean isEdit);

        void removeDrug(DrugBean drug);

        void calculateTotalPrice();

        void onMedicineDetailChanged();

        void onTabChanged(int position);

        void onSubmitClick();

        void closePage();

        void onResume();

        void onStop();

        void onDetach();
    }
}
