/*
 * Pairs a view with a presenter. The view exposes its refresh image, its send, hint and title
 * texts, and its SMS code, phone and password inputs. It also supplies username, id number and
 * verify-code strings and accepts a verify-image URL. The presenter takes a mode through setType
 * and phone, SMS code and prefix through bindData, and handles refresh, send, next and complete
 * clicks.
 */
package com.dj.health.operation.inf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.base.IBasePresenter;

public interface IRegisterContract {
    interface IView {

        ImageView getRefreshView();

        TextView getSendView();

        EditText getSmscodeView();

        String getUsername();

        String getIdno();

        EditText getPhoneView();

        TextView getHintView();

        TextView getTitleView();

        EditText getPwdView();

        void setVerifyImage(String url);

        String getVerifyCode();
    }

    interface IPresenter extends IBasePresenter {
        void onDestory();

        void setType(int type);

        void bindData(String phone, String smscode, String prefix);

        void clickRefresh();

        void clickNext();

        void clickComplete();

        void clickSend();
    }
}
