/*
 * Turns the action code of a reservation button into its effect. Pay, enter and detail open
 * screens through IntentUtil, and the medical record goes through HelpMangaer. Only cancel calls
 * the server from here. A successful cancel hides the loading dialog, shows a toast and posts
 * Event.UpdateReservationEvent for its subscribers.
 */
package com.dj.health.tools;

import android.content.Context;

import com.dj.health.bean.ReservationInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * The actions of a reservation record, by the tag its button carries.
 */
public class ReservationUtil {
    public static final int ACTION_PAY = 1;
    public static final int ACTION_CANCEL = 2;
    /** Into the consult room: the video consult or the chat of an image-text consult. */
    public static final int ACTION_ENTER = 3;
    public static final int ACTION_DETAIL = 4;
    public static final int ACTION_MEDICAL_RECORD = 5;

    /**
     * An action code outside 1 to 5 matches no case and does nothing.
     */
    public static void clickAction(final Context context, ReservationInfo record, int action) {
        switch (action) {
            case ACTION_PAY:
                IntentUtil.startConfirmPay(context, record);
                break;
            case ACTION_CANCEL:
                cancel(context, record);
                break;
            case ACTION_ENTER:
                // Only an imType of exactly "video" opens the video consult; any other value, null
                // included, opens the chat history.
                if ("video".equals(record.imType)) {
                    IntentUtil.startVideoConsult(context, String.valueOf(record.id));
                } else {
                    IntentUtil.startChatHistory(context, record);
                }
                break;
            case ACTION_DETAIL:
                IntentUtil.startReservationDetail(context, record);
                break;
            case ACTION_MEDICAL_RECORD:
                // The reservation id goes as a string, with an empty string as the second
                // argument.
                HelpMangaer.getInstance().requestAllMedicalUrl(context, String.valueOf(record.id), "");
                break;
        }
    }

    private static void cancel(final Context context, ReservationInfo record) {
        // The dialog shown here is hidden in onError or onNext, whichever the call reaches.
        LoadingDialog.showLoading(context);
        HttpUtil.cancelReservation(record.id).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // HttpUtil's own error handling has already hidden the dialog and shown the toast
                // by now, so hiding again here is harmless.
                LoadingDialog.hideLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                LoadingDialog.hideLoading();
                ToastUtil.showToast(context, "取消成功");
                // Posted only after the server accepted the cancel; the ReservationInfo the call
                // returns is not read.
                EventBus.getDefault().post(new Event.UpdateReservationEvent());
            }
        });
    }
}
