/*
 * Although named as a presenter, the outer type holds both the view and the presenter interfaces
 * of one personal-center screen. The view hands out raw widgets: the doctor-notify SwitchButton,
 * the avatar ImageView, and TextViews for name, phone and card number. It also exposes a container
 * layout and a list of layout Views, plus setters for certification text and version. The
 * presenter has one click callback per menu entry, a generic clickAction keyed by an int feature,
 * and three boolean toggles for image-text, video and doctor notify. It populates through bindData
 * and setUsetInfo.
 */
package com.dj.health.operation.inf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.base.IBasePresenter;
import com.ha.cjy.common.ui.widget.SwitchButton;

import java.util.List;

public interface IPersonalCenterFgPresenter {
    interface IView {

        SwitchButton getDoctorNotifyButton();

        ImageView getUserAvatar();

        TextView getUserName();

        TextView getUserPhone();

        void setCertifyText();

        void setVersion(String version);

        List<View> getLayoutViews();

        TextView getCardno();

        LinearLayout getLayoutContainer();
    }

    interface IPresenter extends IBasePresenter {

        void clickFeedback();

        void clickVersion();

        void clickLogout();

        void clickAction(int feature);

        void clickPatientManager();

        void clickVideoReservation();

        void clickImgTextReservation();

        void clickDoctorWork();

        void clickCharge();

        void clickFastPay();

        void clickService();

        void clickAppointments();

        void clickMyAddress();

        void clickMyFocus();

        void clickHelp();

        void clickPrivate();

        void clickChangePassword();

        void openImgtext(boolean isOpen);

        void openVideo(boolean isOpen);

        void openDoctorNotify(boolean isOpen);

        void bindData();

        void setUsetInfo();

    }
}
