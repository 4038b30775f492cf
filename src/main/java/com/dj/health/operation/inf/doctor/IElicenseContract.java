package com.dj.health.operation.inf.doctor;

import android.widget.ImageView;

import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.ELicenseInfo;
import com.dj.health.base.IBasePresenter;

/**
 * The e-licence screen: the licence of the logged-in doctor or the one a licence QR code stands for.
 */
public interface IElicenseContract {
    interface IView {
        /** Where the licence's QR image goes. */
        ImageView getPhotoImageView();

        void setSex(String sex);

        void setElicenseInfo(ELicenseInfo eLicenseInfo);

        void setDoctorText(DoctorEditInfo doctorInfo);
    }

    interface IPresenter extends IBasePresenter {
        void getDoctorInfo();

        void analysisQrcode(String content);

        void getElicenseQrcode(String type);
    }
}
