/*
 * The add-patient form's contract. The view hands the presenter the typed phone, name, ID number,
 * card number, address and SMS code, shows the picked card type, relation, nation, card and baby
 * choices, and fills the form from a UserInfo. The presenter sends the SMS code, opens each
 * picker, saves the form and is torn down through onDestory.
 */
package com.dj.health.operation.inf;

import android.widget.TextView;

import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.UserInfo;

public interface IAddPatientContract {
    interface IView {
        /** The send-code button; its text shows the countdown. */
        TextView getSendView();

        String getPhoneNumber();

        String getName();

        String getIdNo();

        String getCardNo();

        String getAddress();

        String getSmscode();

        void setCardTypeText(String text);

        void setRelationText(String text);

        void setNationText(String text);

        void setCardText(String text);

        void setBabyText(String text);

        void setData(UserInfo info);
    }

    interface IPresenter extends IBasePresenter {
        void sendSmscode();

        void clickSave();

        void clickChooseCard();

        void clickChooseCardType();

        void clickChooseBaby();

        void clickChooseRelation();

        void clickChooseNation();

        void onDestory();
    }
}
