package com.dj.health.operation.inf;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.MedicineOrderInfo;

public interface IMedicineOrderListContract {
    interface IView {
        BaseQuickAdapter<MedicineOrderInfo, BaseViewHolder> getAdapter();

        /** index 0 patient, 1 status, 2 date; open: its selector is open. */
        void refreshSelectUI(int index, boolean open);

        /** The view the options drop down under. */
        View getDropDownView();

        void setPatient(String name);

        void setType(String type);

        void setDate(String date);

        /** preset: a preset range (true) or a range of one's own (false). */
        void refreshDateUI(boolean preset);
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String chargeFlow);

        void clickSelectPatient();

        void clickSelectType();

        void clickSelectDate();
    }
}
