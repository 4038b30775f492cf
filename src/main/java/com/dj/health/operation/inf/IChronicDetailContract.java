/*
 * Pairs a view that shows a SubmitChronicPrescReqInfo and an action label with a presenter that
 * binds by a string id and handles int-coded actions.
 */
package com.dj.health.operation.inf;

import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;

public interface IChronicDetailContract {
    interface IView {

        void setData(SubmitChronicPrescReqInfo submitInfo);

        void showAction(String actionText);
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String id);

        void clickAction(int type);

    }
}
