/*
 * Sends each e-licence request through request, which shows the loading dialog, hides it on an
 * answer or an error, and hands a successful answer's result to a Result callback that fills the
 * view. getDoctorInfo shows the doctor's data. analysisQrcode shows the licence decoded from QR
 * content, together with its sex. getElicenseQrcode loads the returned image address into the
 * view's photo. subscribe and unsubscribe do nothing.
 */
package com.dj.health.operation.presenter.doctor;

import android.content.Context;

import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.ELicenseInfo;
import com.dj.health.operation.inf.doctor.IElicenseContract;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.GlideUtil;

import rx.Subscriber;

/**
 * Loads an e-licence: the logged-in doctor's own (with its QR image) or the one a scanned licence
 * QR code stands for.
 */
public class ELicensePresenter implements IElicenseContract.IPresenter {
    private final IElicenseContract.IView mView;
    private final Context mContext;

    public ELicensePresenter(IElicenseContract.IView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void getDoctorInfo() {
        request(HttpUtil.getDoctorInfo(), new Result() {
            @Override
            public void on(Object result) {
                // A null result leaves the doctor text unchanged.
                if (result != null) {
                    mView.setDoctorText((DoctorEditInfo) result);
                }
            }
        });
    }

    @Override
    public void analysisQrcode(String content) {
        request(HttpUtil.analysisElicenseQrcode(content), new Result() {
            @Override
            public void on(Object result) {
                ELicenseInfo info = (ELicenseInfo) result;
                // The view receives the licence even when it is null; only the sex needs
                // licenseData.
                mView.setElicenseInfo(info);
                if (info != null && info.licenseData != null) {
                    mView.setSex(info.licenseData.sex);
                }
            }
        });
    }

    @Override
    public void getElicenseQrcode(String type) {
        request(HttpUtil.getElicenseQrcode(type), new Result() {
            @Override
            public void on(Object result) {
                // The result is taken as an image address string and loaded into the view's photo
                // image view.
                GlideUtil.loadImage(mContext, mView.getPhotoImageView(), (String) result);
            }
        });
    }

    /**
     * Receives the result field of a successful answer, already unwrapped from ResultInfo.
     */
    private interface Result {
        void on(Object result);
    }

    private void request(rx.Observable call, final Result result) {
        // The dialog is shown before subscribing, and both onError and onNext hide it.
        LoadingDialog.showLoading(mContext);
        call.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.hideLoading();
                // Errors never reach the callback; only a successful answer's result does.
                result.on(((ResultInfo) o).result);
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }
}
