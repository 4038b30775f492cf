/*
 * The presenter is bound with a charge flag, patient id and order number, hands the view the
 * unsettled order detail, and pays on clickPay.
 */
package com.dj.health.operation.inf;

import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.response.GetUnsettledOrderDetailRespInfo;

public interface ISettleDetailContract {
    interface IView {
        void setOrderDetail(GetUnsettledOrderDetailRespInfo info);
    }

    interface IPresenter extends IBasePresenter {
        void clickPay();

        void bindData(String chargeFlag, String patientId, String orderNo);
    }
}
