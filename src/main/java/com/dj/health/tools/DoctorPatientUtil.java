/*
 * Performs doctor-side actions on a patient reservation. clickAction maps an action type to a
 * server call or a screen change. Calls to HttpUtil are subscribed to directly; a loading dialog
 * is shown before most requests and hidden in both onError and onNext. Results leave either as
 * EventBus events, as a dialog, or by opening the chat-history screen. Every method also catches
 * exceptions thrown while building or subscribing to a request and hides the loading dialog where
 * one was shown.
 */
package com.dj.health.tools;

import android.content.Context;

import com.dj.health.DJHealthApplication;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.constants.Constants;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.ToastUtil;
import com.dj.health.views.dialog.HaveRoomRunningDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class DoctorPatientUtil {

    /**
     * 判断用户的状态，进行对应的操作
     * @param type  操作的类型
     * @param id    就诊人预约id
     */
    public static void clickAction(Context context, int id, int type){
        if (type == 2
                || type == 4
                || type == 3){

            DoctorPatientUtil.callPatient(id, type);
        }else if (type == 104){
            DoctorPatientUtil.getRoomInfo(context, id);
        }else if (type == 105 ||
                type == 108){
            ReservationInfo reservationInfo = new ReservationInfo();
            reservationInfo.id = id;
            IntentUtil.startChatHistory(context, reservationInfo);
        }
    }

    public static void callPatient(final int reservationId, final int type){
        try {
            // The loading dialog is shown on the application instance rather than a caller's
            // context, because this method takes no Context.
            LoadingDialog.showLoading(DJHealthApplication.getInstance());
            HttpUtil.callPatient(reservationId, type).subscribe(new Subscriber() {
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
                    ToastUtil.showToast(DJHealthApplication.getInstance(), "操作成功");
                    // On success the same reservation id and type are posted, so listeners can
                    // update the row the action came from.
                    EventBus.getDefault().post(new Event.CallPatientEvent(reservationId, type));

                }
            });

        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    /**
     * Shows no loading dialog. A non-null room info response opens HaveRoomRunningDialog bound to
     * that info; errors are only printed.
     */
    public static void getCurrentRoomInfo(final Context context){
        try {

            HttpUtil.getCurrentRoomInfo().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {

                    ResultInfo resultInfo = (ResultInfo) o;
                    if (resultInfo != null){
                        GetRoomInfoRespInfo respInfo = (GetRoomInfoRespInfo) resultInfo.result;
                        if (respInfo != null){
                            HaveRoomRunningDialog.showDialog(context).bindRoomInfo(respInfo);
                        }

                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Delegates with isStayInRoom false.
     */
    public static void getRoomInfo(final Context context, final int id){
        getRoomInfo(context, id, false);
    }

    /**
     * Only when isStayInRoom is true is the fetched room info posted as GetRoomInfoEvent;
     * otherwise a successful response just closes the loading dialog. The try inside onNext keeps
     * a bad cast from escaping the subscriber.
     */
    public static void getRoomInfo(final Context context, final int id, final boolean isStayInRoom){
        try {

            LoadingDialog.showLoading(context);
            HttpUtil.getRoomInfoById(String.valueOf(id)).subscribe(new Subscriber() {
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

                    try {
                        LoadingDialog.hideLoading();

                        ResultInfo resultInfo = (ResultInfo) o;
                        if (resultInfo != null){
                            GetRoomInfoRespInfo respInfo = (GetRoomInfoRespInfo) resultInfo.result;
                            if (respInfo != null){
                                if (isStayInRoom){
                                    EventBus.getDefault().post(new Event.GetRoomInfoEvent(respInfo));
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

    }

    public static void getRoomInfoByStatus(final Context context, final int id, final String status){
        try {

            LoadingDialog.showLoading(context);

            int stateFlag;
            // A reservation in any of the three in-call statuses asks for room info with stateFlag
            // 1, and every other status, including null, uses 0.
            if (Constants.CALLED.equals(status)
                    || Constants.RUNNING_SEE.equals(status)
                    || Constants.APPEAL_FAIL_RUNNING.equals(status)){    //呼叫中
                stateFlag = 1;
            }else{
                stateFlag = 0;
            }

            HttpUtil.getRoomInfoById(String.valueOf(id), stateFlag).subscribe(new Subscriber() {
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

                    try {
                        LoadingDialog.hideLoading();

                        ResultInfo resultInfo = (ResultInfo) o;
                        if (resultInfo != null){
                            GetRoomInfoRespInfo respInfo = (GetRoomInfoRespInfo) resultInfo.result;
                            if (respInfo != null){
                                // The caller's status is written onto the response, overriding
                                // whatever the server sent.
                                respInfo.status = status;

                                // For statuses outside the three in-call ones, chat history is
                                // opened using the reservation id from the response. If that id is
                                // not numeric, Integer.valueOf throws and the inner catch only
                                // prints it. For in-call statuses nothing follows once the status
                                // is set.
                                if (!Constants.CALLED.equals(status)
                                        && !Constants.RUNNING_SEE.equals(status)
                                        && !Constants.APPEAL_FAIL_RUNNING.equals(status)){
                                    ReservationInfo reservationInfo = new ReservationInfo();
                                    reservationInfo.id = Integer.valueOf(respInfo.reservationId);
                                    IntentUtil.startChatHistory(context, reservationInfo);
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

    }


}
