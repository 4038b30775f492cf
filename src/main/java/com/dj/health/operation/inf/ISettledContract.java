package com.dj.health.operation.inf;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.adapter.SettledListAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;

public interface ISettledContract {
    interface IView {
        /** The settled bills; null on the bill detail. */
        SettledListAdapter getAdapter();

        void setDate(String date);

        /** The items of a bill; null on the list. */
        BaseQuickAdapter getProjectAdapter();

        /** The view the date options drop down under. */
        View getDropDownView();

        /** preset: a preset range (true) or a range of one's own (false). */
        void refreshDateUI(boolean preset);

        void setPatient(String name);
    }

    interface IPresenter extends IBasePresenter {
        void bindData();

        void setSettleInfo(PatientInfo info, SettleInfo settleInfo);

        void clickSelectPatient();

        void clickSelectDate();
    }
}
