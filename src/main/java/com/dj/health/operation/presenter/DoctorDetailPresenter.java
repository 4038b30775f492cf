/*
 * Backs the doctor detail screen. bindData stores the doctor and imType, pushes the doctor's text
 * to a DoctorDetailActivity context, builds the reservation callback, then fetches the doctor
 * again. The response replaces doctorInfo with the first returned doctor and rebuilds one shift
 * view per ShiftListInfo in layoutContainer, each wired to that callback. A tap on a shift goes to
 * online or offline booking; both need login and may open MzyyTimeDialog. Focus updates and
 * confirmed bookings arrive over EventBus only between subscribe and unsubscribe.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dj.health.R;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ShiftListInfo;
import com.dj.health.bean.TimeInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.FocusUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.TimeDateViewUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.ui.activity.DoctorDetailActivity;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.health.views.dialog.MzyyConfirmReservationDialog;
import com.dj.health.views.dialog.MzyyTimeDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class DoctorDetailPresenter implements IBasePresenter {
    private Context mContext;

    private DoctorInfo doctorInfo;

    private LinearLayout layoutContainer;

    /**
     * Chooses the endpoint. true calls getDoctorShiftList with imType and department code; false
     * calls getDoctorList. It must be set before bindData.
     */
    private boolean showShift = true;//默认都是展示有日期的数据

    public void setShowShift(boolean showShift) {
        this.showShift = showShift;
    }

    private String imType = "";

    /**
     * Holds the open time dialog so a confirmed-booking event can dismiss it.
     */
    private MzyyTimeDialog timeDialog;

    public DoctorDetailPresenter(Context context, LinearLayout layoutContainer) {
        this.mContext = context;
        this.layoutContainer = layoutContainer;
    }

    /**
     * Assigned in bindData before requestData runs, so every shift view built from a response
     * carries it.
     */
    private DoctorAdapter.ReservationCallback callback;

    public void bindData(DoctorInfo doctorInfo, final String imType) {
        this.doctorInfo = doctorInfo;
        this.imType = imType;


        setDoctorInfo();

        callback = new DoctorAdapter.ReservationCallback() {
            @Override
            public void callback(DoctorInfo doctorInfo, ShiftListInfo shiftListInfo) {

                // The chosen shift is stored on the doctor first, because only doctorInfo is
                // handed on to the confirmation screen.
                doctorInfo.selectedShiftInfo = shiftListInfo;

                // online == 1 takes the online path. Any other value, for example 0, books offline
                // with the imType given to bindData.
                if (shiftListInfo.online == 1) {
                    onlineResv(doctorInfo, shiftListInfo);
                } else {
                    outlineResv(doctorInfo, shiftListInfo, imType);
                }
            }
        };

        requestData();

    }

    private void onlineResv(final DoctorInfo doctorInfo, final ShiftListInfo shiftListInfo) {

        if (!LoginManager.getInstance().isLogin()) {
            LoginDialog.showDialog(mContext);
            return;
        }


        // Online shifts use the shift type's own imType rather than the one from bindData.
        // "imgtext" skips the time dialog and confirms directly.
        final String imType = shiftListInfo.shiftType.imType;
        if ("imgtext".equals(imType)) {
            IntentUtil.startConfirmReservation(mContext, doctorInfo);
        } else {
            timeDialog = MzyyTimeDialog.showDialog(mContext)
                    .requestData(doctorInfo, shiftListInfo, imType)
                    .setClickCallback(new MzyyTimeDialog.OnClickCallback() {
                        @Override
                        public void onClick(TimeInfo selectTimeInfo) {
                            // The picked time is stored on the shift, and the shift is set on the
                            // doctor again before confirmation starts.
                            shiftListInfo.selectTimeInfo = selectTimeInfo;
                            doctorInfo.selectedShiftInfo = shiftListInfo;
                            IntentUtil.startConfirmReservation(mContext, doctorInfo);
                        }
                    });
        }
    }


    private void outlineResv(final DoctorInfo doctorInfo, final ShiftListInfo shiftListInfo, final String imType) {
        if (!LoginManager.getInstance().isLogin()) {
            LoginDialog.showDialog(mContext);
            return;
        }

        timeDialog = MzyyTimeDialog.showDialog(mContext)
                .requestData(doctorInfo, shiftListInfo, imType)
                .setClickCallback(new MzyyTimeDialog.OnClickCallback() {
                    @Override
                    public void onClick(TimeInfo selectTimeInfo) {
                        // Offline bookings confirm inside a dialog that receives the picked time
                        // and the doctor.
                        MzyyConfirmReservationDialog.showDialog(mContext).bindData(selectTimeInfo, doctorInfo);
                    }
                });
    }

    private void refreshUI() {

        if (!Util.isEmpty(doctorInfo.shiftList)) {
            addTime();
        } else {
            requestData();
        }
    }

    private void addTime() {

        List<ShiftListInfo> shiftListInfoList = doctorInfo.shiftList;
        if (!Util.isEmpty(shiftListInfoList)) {

            // Earlier shift views are cleared so a refetch, such as after a confirmed booking,
            // replaces them instead of duplicating them.
            if (layoutContainer.getChildCount() > 0) {
                layoutContainer.removeAllViews();
            }

            for (int i = 0; i < shiftListInfoList.size(); i++) {
                View view = createReservation(doctorInfo, shiftListInfoList.get(i));
                layoutContainer.addView(view);
            }

        }
    }

    private View createReservation(DoctorInfo doctorInfo, ShiftListInfo shiftListInfo) {

        return TimeDateViewUtil.createView(mContext, 0, doctorInfo, shiftListInfo, callback);
    }


    private void requestData() {
        if (showShift) {
            getDoctorShowShift();
        } else {
            getDoctorNoShift();
        }
    }

    /**
     * 不带时间段的数据
     */
    private void getDoctorNoShift() {
        try {
            LoadingDialog.showLoading(mContext);
            // Numeric fields are sent as strings by appending "", so id 25 goes out as "25".
            HttpUtil.getDoctorList(doctorInfo.id + "", doctorInfo.code, doctorInfo.online + "")
                    .subscribe(new GetDoctorListSubcriber());
        } catch (Exception e) {
            // Hiding the dialog here covers a failure thrown before the subscription starts.
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    private void getDoctorShowShift() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getDoctorShiftList(doctorInfo.id + "", imType, doctorInfo.deptCode, doctorInfo.code, doctorInfo.online + "")
                    .subscribe(new GetDoctorListSubcriber());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    class GetDoctorListSubcriber extends Subscriber {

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
            ResultInfo info = (ResultInfo) o;

            if (null != info) {
                GetDoctorListRespInfo result = (GetDoctorListRespInfo) info.result;
                if (null != result) {
                    List<DoctorInfo> doctorInfoList = result.items;
                    if (!Util.isEmpty(doctorInfoList)) {
                        // The first returned doctor replaces the bound one, so later bookings and
                        // focus calls use the server's copy. An empty list leaves the screen
                        // unchanged.
                        doctorInfo = doctorInfoList.get(0);
                        addTime();
                        setDoctorInfo();
                    }
                }
            }
        }
    }

    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
    }


    private void setDoctorInfo() {
        if (mContext != null && mContext instanceof DoctorDetailActivity) {
            ((DoctorDetailActivity) mContext).setDoctorText(doctorInfo);
        }
    }


    public void clickFocus(boolean isFocus) {
        if (!LoginManager.getInstance().isLogin()) {
            LoginDialog.showDialog(mContext);
            return;
        }

        // isFocus is the current state and is flipped before sending, so a current true sends
        // false.
        isFocus = !isFocus;
        try {
            FocusUtil.focus(mContext, doctorInfo.id, doctorInfo.code, isFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Applies a posted focus state to the activity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFocusStateEvent(Event.UpdateFocusStateEvent event) {
        if (null != event && mContext != null && mContext instanceof DoctorDetailActivity) {
            ((DoctorDetailActivity) mContext).setFocus(event.focus);
        }
    }

    private void dismissDialog() {
        // Clearing the field after dismissing makes a second call do nothing.
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
    }

    /**
     * 预约医院确认成功 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmMzyyEvent(Event.ConfirmMzyyEvent event) {
        if (null != event) {
            // Closes the time dialog and refetches so the shift views reflect the confirmed
            // booking.
            dismissDialog();
            requestData();
        }
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
