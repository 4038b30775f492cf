/*
 * Drives the medicine order list screen. bindData installs the item click handler, sets both date
 * bounds and loads the patient list; a patient flagged as default then becomes the current patient
 * and triggers the first order request. Status and date filters open as drop-down popups that are
 * built on first use. Patient choice, filter choice and custom date ranges all come back as
 * EventBus events handled here, and each one updates the view and reloads the list. Every order
 * request sends the current start time, end time, status code and patient id, so these fields are
 * state shared by all handlers, and subscribe must be called for the events to arrive.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IMedicineOrderListContract;
import com.dj.health.tools.ConstantDataUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.Util;
import com.dj.health.views.JobtitleSortView;
import com.dj.health.views.dialog.SortPopupWindow;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MedicineOrderdListPresenter implements IMedicineOrderListContract.IPresenter{

    private IMedicineOrderListContract.IView mView;
    private Context mContext;
    /**
     * Sent with each order request; it stays null until a status is picked in the status popup.
     */
    private String mType;// 订单状态
    /**
     * Range bounds sent with each order request; bindData sets them, and they are replaced by a
     * date preset or a custom range.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Current patient whose id goes into every order request and into order detail navigation; it
     * is assigned only by selectPatient.
     */
    private PatientInfo mDefaultPatientInfo;
    private JobtitleSortView sortStatusView;
    private SortPopupWindow sortStatusPopupWindow;
    private SortPopupWindow sortDatePopupWindow;
    private JobtitleSortView sortDateView;
    private String mChargeFlow;
    private String mChargeTime;

    public MedicineOrderdListPresenter(IMedicineOrderListContract.IView view,Context context) {
        mView = view;
        mContext = context;
    }

    private void initData() {
        // Opening an order passes the current patient's id along with the tapped item.
        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MedicineOrderInfo info = (MedicineOrderInfo)adapter.getItem(position);
                IntentUtil.startOrderDetail(mContext,info,mDefaultPatientInfo.id+"");
            }
        });
    }

    @Override
    public void bindData(String chargeFlow) {
        mChargeFlow = chargeFlow;
        initData();
        // Both bounds start from the same Util.getSimpleTime value until a date filter is chosen.
        mStartTime = Util.getSimpleTime();
        mEndTime = Util.getSimpleTime();
        // The order list is not requested directly here; it loads once the patient list response
        // selects a default patient.
        getMyPatientList();
    }

    private void requestData() {
        try {
            // The dialog is dismissed in onError, in onNext or in the catch block, never in
            // onCompleted. If no patient has been selected, reading its id throws inside this try,
            // and the catch dismisses the dialog.
            LoadingDialog.showLoading(mContext);
            HttpUtil.getMedicineOrderList(mStartTime, mEndTime,mType,mDefaultPatientInfo.id+"")
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LoadingDialog.dismissLoading();
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onNext(Object object) {
                            LoadingDialog.dismissLoading();
                            ResultInfo info = (ResultInfo)object;
                            List<MedicineOrderInfo> data = (List<MedicineOrderInfo>)info.result;
                            // setNewData replaces the whole list with the server result instead of
                            // appending to it.
                            mView.getAdapter().setNewData(data);
                        }
                    });
        }catch (Exception e) {
            LoadingDialog.dismissLoading();
            e.printStackTrace();
        }
    }

    private void requestDetailData() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getMedicineOrderDetail(mChargeFlow,mChargeTime,mDefaultPatientInfo.id+"")
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LoadingDialog.dismissLoading();

                        }

                        @Override
                        public void onNext(Object object) {
                            LoadingDialog.dismissLoading();
                            ResultInfo info = (ResultInfo)object;
                            MedicineOrderInfo data = (MedicineOrderInfo)info.result;
                        }
                    });
        }catch (Exception e) {
            LoadingDialog.dismissLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void clickSelectPatient() {
        // refreshSelectUI takes index 0 for patient, 1 for status and 2 for date; true marks the
        // header as open, and the popups' onDismiss resets it with false.
        mView.refreshSelectUI(0,true);
        IntentUtil.startChoosePatient(mContext,1);
    }

    @Override
    public void clickSelectType() {
        mView.refreshSelectUI(1,true);
        showStatusDialog();
    }

    @Override
    public void clickSelectDate() {
        mView.refreshSelectUI(2,true);
        showDateDialog();
    }

    private void showStatusDialog() {
        // Without an anchor view nothing is shown, although clickSelectType has already marked the
        // status header as open.
        if(mView.getDropDownView() == null) {
            return;
        }
        // The sort view and its popup are built once and then reused, and mContext must be an
        // Activity for the cast. Type 1 matches the type that onSelectSortJobtitleEvent checks to
        // route status choices.
        if(sortStatusView == null) {
            sortStatusView = new JobtitleSortView(mContext);
            sortStatusView.setType(1);
            sortStatusView.bindData((ArrayList<BaseKeyVauleInfo>)getStatusData());
        }
        if(sortStatusPopupWindow == null) {
            sortStatusPopupWindow = new SortPopupWindow((Activity)mContext);
            sortStatusPopupWindow.addView(sortStatusView);
            sortStatusPopupWindow.setCallback(new SortPopupWindow.PopupWindowCallback() {
                @Override
                public void onDismiss() {
                    // Closing the popup, whether by a selection or otherwise, clears the open
                    // state of the status header.
                    mView.refreshSelectUI(1,false);
                }
            });
        }
        sortStatusPopupWindow.showAsDropDown(mView.getDropDownView(),0,0);
    }

    private List<BaseKeyVauleInfo> getStatusData() {
        return ConstantDataUtil.getStatusData();
    }

    //请求患者列表
    private void getMyPatientList() {
        try {
            LoadingDialog.showLoading(mContext);
            // The access token and "1" go into the patient list request;
            // GetMyPatientListSubscriber dismisses the loading dialog.
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(),"1").subscribe(new GetMyPatientListSubscriber());
        }catch (Exception e) {
            LoadingDialog.dismissLoading();
            e.printStackTrace();
        }
    }

    private void selectPatient(PatientInfo info) {
        // A null patient leaves the current one unchanged and sends no request.
        if(info == null) {
            return;
        }
        mView.setPatient(info.name);
        mDefaultPatientInfo = info;
        // requestData reads mDefaultPatientInfo, so it must be assigned first.
        requestData();
    }

    //请求患者列表
    class GetMyPatientListSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            LoadingDialog.dismissLoading();
            throwable.printStackTrace();
        }

        @Override
        public void onNext(Object object) {
            LoadingDialog.dismissLoading();
            ResultInfo info = (ResultInfo)object;
            if(info == null) {
                return;
            }
            // Every patient with isDefault set is selected in turn, and each one starts its own
            // request; with two flagged, the second ends as current. With an empty list or none
            // flagged, no order request is made.
            List<PatientInfo> data = (List<PatientInfo>)info.result;
            if(!Util.isCollectionEmpty(data)) {
                for(PatientInfo patientInfo : data) {
                    if(patientInfo.isDefault) {
                        selectPatient(patientInfo);
                    }
                }
            }
        }
    }

    private void showDateDialog() {
        if(mView.getDropDownView() == null) {
            return;
        }
        // Built the same way as the status popup, with type 2 routing date choices.
        if(sortDateView == null) {
            sortDateView = new JobtitleSortView(mContext);
            sortDateView.setType(2);
            sortDateView.bindData((ArrayList<BaseKeyVauleInfo>)getDateData());
        }
        if(sortDatePopupWindow == null) {
            sortDatePopupWindow = new SortPopupWindow((Activity)mContext);
            sortDatePopupWindow.addView(sortDateView);
            sortDatePopupWindow.setCallback(new SortPopupWindow.PopupWindowCallback() {
                @Override
                public void onDismiss() {
                    mView.refreshSelectUI(2,false);
                }
            });
        }
        sortDatePopupWindow.showAsDropDown(mView.getDropDownView(),0,0);
    }

    private List<BaseKeyVauleInfo> getDateData() {
        return ConstantDataUtil.getDateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortJobtitleEvent(Event.SelectSortJobtitleEvent event) {
        if(event != null) {
            int type = event.type;
            BaseKeyVauleInfo info = event.selectInfo;
            if(info == null) {
                return;
            }
            // Type 1 comes from the status popup and type 2 from the date popup; the matching
            // popup must already exist for the choice to be applied.
            if(1 == type) {
                if(sortStatusPopupWindow != null) {
                    sortStatusPopupWindow.dismissDialog();
                    mView.setType(info.name);
                    mType = info.code;
                    //请求数据
                    requestData();
                }
            } else if(2 == type) {
                if(sortDatePopupWindow != null) {
                    sortDatePopupWindow.dismissDialog();
                    mView.setDate(info.name);
                    // Code "4" opens the custom range screen and sends no request; a range later
                    // delivered as SelectDateRangeEvent is handled by onSelectDateRangeEvent.
                    // Codes "1", "2" and "3" move the start back by 7 days, 1 month and 1 year, so
                    // code "1" gives a seven-day window. Any other code keeps the previous start
                    // but still resets the end and reloads.
                    if("4".equals(info.code)) {
                        IntentUtil.startDateRange(mContext);
                    } else {
                        mEndTime = Util.getSimpleTime();
                        if("1".equals(info.code)) {
                            mStartTime = Util.getPastTime(Calendar.DAY_OF_MONTH,-7);
                        } else if("2".equals(info.code)) {
                            mStartTime = Util.getPastTime(Calendar.MONTH,-1);
                        } else if("3".equals(info.code)) {
                            mStartTime = Util.getPastTime(Calendar.YEAR,-1);
                        }
                        mView.refreshDateUI(true);
                        requestData();
                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDateRangeEvent(Event.SelectDateRangeEvent event) {
        if(event != null) {
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            // The two bounds are shown on separate lines, and refreshDateUI(false) marks a custom
            // range, while the presets pass true.
            mView.setDate(mStartTime+"\n"+mEndTime);
            mView.refreshDateUI(false);
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
        if(event != null) {
            // selectPatient ignores a null patient inside the event.
            selectPatient(event.info);
        }
    }

    @Override
    public void subscribe() {
        // All three @Subscribe handlers get events only between subscribe and unsubscribe.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
