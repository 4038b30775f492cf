/*
 * Lists a patient's settled orders within a date range and, when used through setSettleInfo, shows
 * one order's line items under a column header. bindData wires the item click, sets a default
 * range and loads the patient list. The patient subscriber selects the patient flagged as default
 * and fetches that patient's orders. Patient, preset-range and custom-range EventBus events change
 * mDefaultPatientInfo, mStartTime or mEndTime and re-run requestData. Events arrive only between
 * subscribe and unsubscribe.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.ISettledContract;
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

public class SettledListPresenter implements ISettledContract.IPresenter {

    private Context mContext;
    private ISettledContract.IView mView;

    private PatientInfo mDefaultPatientInfo;
    private SettleInfo settleInfo;
    private String mStartTime;
    private String mEndTime;
    private JobtitleSortView sortDateView;
    private SortPopupWindow sortDatePopupWindow;

    /**
     * Listeners are not wired here; bindData calls initData, so bindData must run before item taps
     * lead anywhere.
     */
    public SettledListPresenter(ISettledContract.IView view, Context context) {
        this.mView = view;
        this.mContext = context;

    }

    /**
     * A tap opens the detail screen with the currently selected patient and the tapped order.
     */
    private void initData() {
        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettleInfo settleInfo = (SettleInfo) adapter.getItem(position);
                IntentUtil.startSettledDetail(mContext, mDefaultPatientInfo, settleInfo);
            }
        });
    }

    @Override
    public void bindData() {
        initData();
        // The default range runs from 30 days back to one day ahead and is shown as the two dates
        // joined with 至.
        mStartTime = Util.getDateAfterDays(-30);
        mEndTime = Util.getDateAfterDays(1);


        mView.setDate(mStartTime+ "至" +mEndTime);
        getMyPatientList();
    }

    @Override
    public void setSettleInfo(PatientInfo info, SettleInfo settleInfo) {
        this.mDefaultPatientInfo = info;
        this.settleInfo = settleInfo;
        requestDetailData();
    }

    /**
     * Needs a selected patient. If mDefaultPatientInfo is null, the resulting exception is caught
     * below and only hides the loading dialog.
     */
    private void requestData() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getSettledOrders(mDefaultPatientInfo.id + "", mStartTime, mEndTime).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();

                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo resultInfo = (ResultInfo) o;
                    // The result replaces the adapter's rows through an unchecked cast.
                    List<SettleInfo> response = (List<SettleInfo>) resultInfo.result;
                    mView.getAdapter().setNewData(response);
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void requestDetailData() {
        try {
            LoadingDialog.showLoading(mContext);
            // Uses the patient and order given to setSettleInfo, identifying the order by its
            // charge_flow.
            HttpUtil.getSettledOrderDetail(mDefaultPatientInfo.id + "", settleInfo.charge_flow).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();

                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo resultInfo = (ResultInfo) o;
                    List response = (List) resultInfo.result;
                    // An empty or null item list leaves the adapter and its header as they were.
                    if(!Util.isCollectionEmpty(response)) {
                        addHeaderView();
                        mView.getProjectAdapter().setNewData(response);
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void addHeaderView() {
        // Existing headers are removed first, so repeated detail loads keep a single header row.
        mView.getProjectAdapter().removeAllHeaderView();
        // Reuses the item layout with fixed labels for the name, unit, count and fee columns, and
        // makes its divider visible.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_settle_project_list, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvUnit = view.findViewById(R.id.tv_unit);
        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tvFee = view.findViewById(R.id.tv_fee);
        view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        tvName.setText("项目/规格");
        tvUnit.setText("单位");
        tvCount.setText("数量");
        tvFee.setText("金额");
        mView.getProjectAdapter().addHeaderView(view);
    }

    @Override
    public void clickSelectPatient() {
        IntentUtil.startChoosePatient(mContext, 1);
    }

    @Override
    public void clickSelectDate() {
        showDateDialog();
    }

    private void showDateDialog() {
        if(mView.getDropDownView() == null) {
            return;
        }

        // The sort view and popup are built on the first call and reused afterwards; the popup
        // needs the context to be an Activity.
        if(sortDateView == null) {
            sortDateView = new JobtitleSortView(mContext);
            sortDateView.setType(2);
            sortDateView.bindData((ArrayList) getDateData());
        }

        if (sortDatePopupWindow == null) {
            sortDatePopupWindow = new SortPopupWindow((Activity) mContext);
            sortDatePopupWindow.addView(sortDateView);
        }

        sortDatePopupWindow.showAsDropDown(mView.getDropDownView(),0,0);
    }

    private List<BaseKeyVauleInfo> getDateData() {
        return ConstantDataUtil.getDateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortJobtitleEvent(Event.SelectSortJobtitleEvent event) {
        if (event != null) {
            int type = event.type;
            BaseKeyVauleInfo selectInfo = event.selectInfo;
            if (selectInfo == null) {
                return;
            }
            // Only type 2 selections are handled, and only after this presenter has created its
            // date popup.
            if (2 == type) {
                if (sortDatePopupWindow != null) {
                    sortDatePopupWindow.dismissDialog();
                    mView.setDate(selectInfo.name);

                    // Code "4" defers to the custom range screen, whose SelectDateRangeEvent then
                    // sets both dates and reloads.
                    if ("4".equals(selectInfo.code)) {
                        IntentUtil.startDateRange(mContext);

                    } else {
                        // For the presets, the end becomes now and the start moves back one week,
                        // month or year for codes "1", "2" and "3". Any other code keeps the
                        // previous start.
                        mEndTime = Util.getSimpleTime();


                        if ("1".equals(selectInfo.code)) {
                            mStartTime = Util.getPastTime(Calendar.DATE, -7);

                        } else if ("2".equals(selectInfo.code)) {
                            mStartTime = Util.getPastTime(Calendar.MONTH, -1);

                        } else if ("3".equals(selectInfo.code)) {
                            mStartTime = Util.getPastTime(Calendar.YEAR, -1);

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
        if (event != null) {
            mStartTime = event.startTime;
            mEndTime = event.endTime;

            mView.setDate(mStartTime + "至" + mEndTime);
            // Passes false here, where the preset choices pass true.
            mView.refreshDateUI(false);

            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
        if (event != null) {
            PatientInfo info = event.info;
            selectPatient(info);
        }
    }

    private void getMyPatientList() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "1").subscribe(new GetMyPatientListSubscriber());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * A null patient is ignored. Otherwise the view shows the name and the orders reload for the
     * current range.
     */
    private void selectPatient(PatientInfo patientInfo) {
        if(patientInfo == null) {
            return;
        }
        mView.setPatient(patientInfo.name);
        mDefaultPatientInfo = patientInfo;
        requestData();
    }

    class GetMyPatientListSubscriber extends Subscriber {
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
            // The dialog is hidden here before selectPatient shows it again for the order request.
            LoadingDialog.hideLoading();
            ResultInfo result = (ResultInfo) o;
            if (result != null) {
                List<PatientInfo> patientInfos = (List) result.result;

                if (!Util.isCollectionEmpty(patientInfos)) {
                    // Every patient flagged isDefault is selected in turn, each starting a
                    // request, so the last flagged one stays selected; with none flagged, no
                    // orders load.
                    for (PatientInfo patientInfo : patientInfos) {
                        if (patientInfo.isDefault) {
                            selectPatient(patientInfo);
                        }
                    }
                }
            }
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
