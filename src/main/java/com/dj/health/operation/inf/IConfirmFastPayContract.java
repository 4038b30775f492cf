/*
 * Pairs a payment-confirmation view with its presenter. The view shows an address and an amount,
 * toggles the address row and its root layout, and is told whether sending is allowed along with a
 * message. The presenter is bound to a patient id, amount, order numbers and a has-drug flag, and
 * handles pay-type, take-medicine-way, address and pay clicks.
 */
package com.dj.health.operation.inf;

import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.AddressInfo;

public interface IConfirmFastPayContract {
    interface IView {
        void setAddress(AddressInfo address);

        void setMoney(String money);

        void showAddress(boolean isShow);

        void showAddressRootLayout(boolean isShow);

        void isCanSend(boolean isCanSend, String msg);
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String patientId, String amount, String orderNos, boolean hasDrug);

        void clickPayType(String type);

        void clickTakeMedWay(String type);

        void clickAddress();

        void clickPay();
    }
}
