/*
 * Pairs a view with a presenter. The view shows disease text and a ChronicPrescInfo list and hands
 * out its drugs LinearLayout. The presenter is bound to a SubmitChronicPrescReqInfo and handles
 * submit. Unlike the other contracts here, this IPresenter does not extend IBasePresenter.
 */
package com.dj.health.operation.inf;

import android.widget.LinearLayout;

import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;

import java.util.List;

public interface IChronicDrugsContract {
    interface IView {
        void setDiseases(String diseases);

        void setDrugs(List<ChronicPrescInfo> data);

        LinearLayout getLayoutDrugs();
    }

    interface IPresenter {
        void clickSubmit();

        void bindData(SubmitChronicPrescReqInfo reqInfo);

    }
}
