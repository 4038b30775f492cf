/*
 * Drives a reservation screen through its view contract. bindData shows the reservation it is
 * given at once, then asks the server for the reservation's detail and replaces mInfo and the
 * view's reservation, patient and medical record with the answer. mInfo is the state every click
 * method reads, and each of them does nothing while it is null. clickPay pays with the type last
 * chosen through clickPayType and, on success, posts Event.UpdateReservationEvent, which makes
 * registered presenters reload unless their view is the pay screen. subscribe must run before
 * those events reach onUpdateReservationEvent, and unsubscribe undoes it.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.ShowMedicalRecordRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IReservationDetailContract;
import com.dj.health.tools.HelpMangaer;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.ReservationUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.ui.activity.ConfirmPayActivity;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * A reservation for the pay, detail and patient screens: loads it with its patient and medical
 * record, pays its fee the chosen way, cancels it and opens its appeal page.
 */
public class ReservationDetailPresenter implements IReservationDetailContract.IPresenter {
    private final Context mContext;
    private final IReservationDetailContract.IView mView;
    private ReservationInfo mInfo;
    /**
     * Payment type that clickPay sends until clickPayType changes it; "ALI_APP" is used when the
     * user never picks one.
     */
    private String mPayType = "ALI_APP";

    public ReservationDetailPresenter(Context context, IReservationDetailContract.IView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void bindData(ReservationInfo info) {
        // Stored before the null check, so a null info clears mInfo and turns every click method
        // into a no-op.
        mInfo = info;
        if (info == null) {
            return;
        }
        mView.setReservationInfo(info);
        // The reservation is shown twice: first as passed in, so the screen is filled while this
        // request runs, then as the server returns it.
        HttpUtil.getReservationDetail(info.id).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is only logged, and the reservation passed in stays on screen.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                ShowMedicalRecordRespInfo detail = (ShowMedicalRecordRespInfo) resultInfo.result;
                // An answer without a reservation leaves mInfo and the screen as they were, and
                // its patient and record are not shown either.
                if (detail == null || detail.reservation == null) {
                    return;
                }
                // The server's copy replaces mInfo, so later pay, cancel and action clicks work on
                // its current state.
                mInfo = detail.reservation;
                mView.setReservationInfo(mInfo);
                if (detail.patient != null) {
                    mView.setPatientInfo(detail.patient);
                }
                // The medical record is passed on even when null, while a null patient is skipped.
                mView.setMedicalRecord(detail.medicalRecord);
            }
        });
    }

    @Override
    public void clickPayType(String payType) {
        mPayType = payType;
        // The view only marks the chosen type; nothing is sent until clickPay.
        mView.setSelectPay(payType);
    }

    @Override
    public void clickPay() {
        if (mInfo == null) {
            return;
        }
        // The loading dialog is hidden in both onError and onNext, so either outcome closes it.
        LoadingDialog.showLoading(mContext);
        HttpUtil.payReservation(mInfo.id, mPayType).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                LoadingDialog.hideLoading();
                JSONObject answer = (JSONObject) resultInfo.result;
                // mInfo takes the returned reservation before the paid check, so an unfinished
                // payment still updates it.
                mInfo = answer.getObject("reservation", ReservationInfo.class);
                if (!answer.getBooleanValue("paid")) {
                    ToastUtil.showToast(mContext, "支付未完成");
                    return;
                }
                ToastUtil.showToast(mContext, "支付成功");
                EventBus.getDefault().post(new Event.UpdateReservationEvent());
                // On the pay confirmation screen a success opens the detail screen with paySuccess
                // true and finishes this one, with mContext cast to an Activity; on any other
                // screen the view just shows the updated reservation.
                if (mView instanceof ConfirmPayActivity) {
                    IntentUtil.startReservationDetail(mContext, mInfo, true);
                    ((Activity) mContext).finish();
                } else {
                    mView.setReservationInfo(mInfo);
                }
            }
        });
    }

    @Override
    public void clickAction(Button button) {
        // The tag is the action ConstantUtil put on the button; a button without an Integer tag
        // does nothing.
        if (mInfo != null && button.getTag() instanceof Integer) {
            ReservationUtil.clickAction(mContext, mInfo, (Integer) button.getTag());
        }
    }

    @Override
    public void clickCancel() {
        if (mInfo != null) {
            // Cancel takes the same ReservationUtil path as the action button, with ACTION_CANCEL
            // fixed.
            ReservationUtil.clickAction(mContext, mInfo, ReservationUtil.ACTION_CANCEL);
        }
    }

    @Override
    public void clickAppeal() {
        if (mInfo != null) {
            // Requests the appeal page for this reservation's id, turned into a string, with an
            // empty second argument.
            HelpMangaer.getInstance().requestAppealUrl(mContext, String.valueOf(mInfo.id), "");
        }
    }

    /** A changed reservation (paid or cancelled elsewhere) is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateReservationEvent(Event.UpdateReservationEvent event) {
        // A presenter whose view is the pay screen does not reload, because its own clickPay
        // already opens the detail screen; others reload through bindData, which shows mInfo and
        // fetches it again.
        if (mInfo != null && !(mView instanceof ConfirmPayActivity)) {
            bindData(mInfo);
        }
    }

    @Override
    public void subscribe() {
        // Registers this presenter so onUpdateReservationEvent receives posts, including the one
        // its own clickPay makes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
