package com.dj.health.operation.inf;

import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.base.IBasePresenter;

/**
 * The login screen: log in with a password or with an SMS code.
 */
public interface ILoginContract {
    interface IView {

        String getPhoneNumber();

        String getPassword();

        EditText getSmscodeView();

        TextView getSendView();
    }

    interface IPresenter extends IBasePresenter {

        void clickLogin();

        void clickForgetPwd();

        void clickRegister();

        /**
         * 0: password, 1: SMS code.
         */
        void clickTab(int type);

        void clickSend();

        void onDestory();
    }
}
