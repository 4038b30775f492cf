/*
 * Drives a paged list of chronic prescription orders for one patient, filtered by a status code
 * and a date range. bindData attaches the adapter's click handlers, shows a today-to-tomorrow
 * range, then fetches the account's patients, and the default patient's arrival triggers the first
 * load through selectPatient and refreshData. Every filter change (status popup, either date
 * picker, patient chooser) updates a field and calls refreshData, while scrolling calls loadMore;
 * requestData reads mType, the two dates, the patient, page and loadMore at call time. Selections
 * and order changes arrive as EventBus events, so subscribe must be called before they can be
 * handled.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.response.GetChronicPrescList;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IChronicListContract;
import com.dj.health.tools.ConstantDataUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.dj.health.views.JobtitleSortView;
import com.dj.health.views.dialog.SortPopupWindow;
import com.dj.health.views.dialog.TipsDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ChronicListPresenter implements IChronicListContract.IPresenter {
    private IChronicListContract.IView mView;
    private Context mContext;
    /**
     * Empty until a status is picked from the popup, then holds that option's code, sent as the
     * status filter.
     */
    private String mType = "";//状态筛选
    /**
     * Set from Util.getSimpleTime or Util.dateToStr and passed to the list request unchanged.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * 1-based page number, overwritten by the server's currentPage after each successful response;
     * limit fixes 10 rows per page.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Null until the patient list or the chooser supplies one; requestData and checkPatient read
     * its id inside try blocks, so a call made before that lands in their catch branches.
     */
    private PatientInfo mDefaultPatientInfo;
    /**
     * False means replace mode (refresh), true means append mode; requestData's callbacks branch
     * on it.
     */
    private boolean loadMore;
    /**
     * Reassigned to the adapter's data list after every successful response; updateOrder searches
     * it.
     */
    private List<ChronicPrescInfo> datas = new ArrayList<>();
    /**
     * The popup and its content view are built on the first showStatusDialog call and reused
     * afterwards.
     */
    private SortPopupWindow sortStatusPopupWindow;
    private JobtitleSortView sortStatusView;
    /**
     * False only while checkPatient's request is outstanding; exposed through isCheckCompleted.
     */
    private boolean isCheckComplete = true;

    public ChronicListPresenter(IChronicListContract.IView mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
    }

    /**
     * A row tap opens the detail screen by order id; a child-view tap dispatches on the integer
     * tag set on the tapped view.
     */
    private void initData() {

        //事件回调
        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChronicPrescInfo info = (ChronicPrescInfo) adapter.getItem(position);
                IntentUtil.startChronicDetail(mContext, info.id);
            }
        });
        mView.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChronicPrescInfo info = (ChronicPrescInfo) adapter.getItem(position);
                // The tag is cast to int: 0 asks to cancel this order, 1 re-runs the patient check
                // that leads to the apply screen, 2 opens fast pay, and any other value is
                // ignored.
                int index = (int) view.getTag();
                if (index == 1) {
                    checkPatient();
                } else if (index == 0) {
                    cancelConfirm(info.id);
                } else if (index == 2) {
                    IntentUtil.startFastPay(mContext);
                }
            }
        });
    }

    private void cancelConfirm(String id) {
        // Only the OK button goes on to cancel; the cancel callback does nothing here.
        TipsDialog.showDialog(mContext).hideLine().setBtnClickListener(new TipsDialog.BtnClickListener() {
            @Override
            public void clickOk() {
                cancel(id);
            }

            @Override
            public void clickCancel() {

            }
        }).bindData("确定取消订单吗？").setCenter(true);
    }

    private void cancel(String id) {
        try {
            LoadingDialog.showLoading(mContext).setMessage("取消中...");
            HttpUtil.cancelChronicPresc(id).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext, "取消成功");
                    // This presenter's own onCancelChronicEvent receives the event and reloads
                    // page 1, provided subscribe has been called.
                    EventBus.getDefault().post(new Event.CancelChronicEvent(id));
                }
            });

        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Listeners are attached first. The date range defaults to Util.getSimpleTime() through
     * Util.getDateAfterDays(1). The list itself is fetched only after the patient list returns.
     */
    @Override
    public void bindData(String type) {
        initData();
        mStartTime = Util.getSimpleTime();
        mEndTime = Util.getDateAfterDays(1);

        mView.setStartDate(mStartTime);
        mView.setEndDate(mEndTime);
        getMyPatientList();
    }

    @Override
    public void clickSelectStartDate() {
        // The first argument picks the selector (0 patient, 1 status, 2 start date, 3 end date, as
        // used in this class); true is sent when it opens and false when it closes.
        mView.refreshSelectUI(2, true);
        showDateDialog(true);
    }

    @Override
    public void clickSelectEndDate() {
        mView.refreshSelectUI(3, true);
        showDateDialog(false);
    }

    /**
     * Called after each first-page response that has further pages; the listener only forwards to
     * loadMore.
     */
    private void setLoadMoreListener() {
        mView.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
    }

    /**
     * The page is bumped before the request, and put back if it fails. loadMore stays true until
     * refreshData resets it.
     */
    public void loadMore() {
        page++;
        loadMore = true;
        requestData();
    }

    private void requestData() {

        try {
            LoadingDialog.showLoading(mContext);
            // Patient id, date range, status code, page size and page number go to the server; the
            // callbacks below decide from loadMore whether to replace or append.
            HttpUtil.getChronicPrescList(mDefaultPatientInfo.id + "", mStartTime, mEndTime, mType, limit, page).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // In replace mode only the pull-to-refresh spinner is stopped; in append mode
                    // the page is rolled back and the load-more footer marked failed, so the next
                    // scroll asks for the same page again.
                    if (!loadMore) {
                        mView.getRefreshLayout().setRefreshing(false);
                    } else {
                        page--;
                        mView.getAdapter().loadMoreFail();
                    }
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo info = (ResultInfo) o;
                    if (info != null) {
                        GetChronicPrescList response = (GetChronicPrescList) info.result;
                        if (response == null)
                            return;
                        // Example: loadMore bumps page from 2 to 3, and the server's currentPage 3
                        // is stored back.
                        page = response.currentPage;
                        List<ChronicPrescInfo> items = response.items;
                        if (!loadMore) {
                            mView.getRefreshLayout().setRefreshing(false);
                            mView.getAdapter().setNewData(items);
                            // Example: currentPage 1 of totalPages 3 enables scrolling for more;
                            // currentPage 3 of 3, or 1 of 0 for an empty result, disables it.
                            if (page < response.totalPages) {//不是最后一页
                                mView.getAdapter().setEnableLoadMore(true);
                                setLoadMoreListener();
                            } else {
                                mView.getAdapter().setEnableLoadMore(false);//禁止自动加载
                            }
                        } else if (!Util.isCollectionEmpty(response.items)) {
                            mView.getAdapter().addData(items);
                            mView.getAdapter().loadMoreComplete();
                        } else {
                            mView.getAdapter().loadMoreEnd();
                        }
                        datas = mView.getAdapter().getData();
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous failure, such as a missing patient, resets the loading dialog, the
            // load-more footer and the refresh spinner together.
            LoadingDialog.hideLoading();
            e.printStackTrace();
            mView.getAdapter().loadMoreComplete();
            mView.getRefreshLayout().setRefreshing(false);
        }

    }

    /**
     * Restarts from page 1 in replace mode. The filters and the submit and cancel event handlers use this.
     */
    @Override
    public void refreshData() {
        page = 1;
        loadMore = false;
        requestData();
    }

    @Override
    public boolean isCheckCompleted() {
        return isCheckComplete;
    }

    @Override
    public void clickSelectPatient() {
        mView.refreshSelectUI(0, true);
        // The chooser is opened with mode 1; the chosen patient comes back as a
        // SelectedPatientEvent handled below.
        IntentUtil.startChoosePatient(mContext, 1);
    }

    @Override
    public void clickSelectType() {
        mView.refreshSelectUI(1, true);
        showStatusDialog();
    }

    @Override
    public void clickApply() {
        // Applying always goes through the server patient check; the apply screen opens only from
        // that check's onNext.
        checkPatient();

    }

    private void checkPatient() {
        try {
            // Cleared before the request and set back to true on success, on error and in the
            // catch block.
            isCheckComplete = false;
            LoadingDialog.showLoading(mContext, false);
            HttpUtil.checkChronicPatient(mDefaultPatientInfo.id + "").subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    isCheckComplete = true;
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    isCheckComplete = true;
                    // The apply screen receives the same patient id that passed the check.
                    IntentUtil.startApplyChronic(mContext, mDefaultPatientInfo.id + "");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            isCheckComplete = true;
            LoadingDialog.hideLoading();
        }
    }

    private void getMyPatientList() {
        try {
            LoadingDialog.showLoading(mContext);
            // The access token and the fixed argument "1" are sent as they are; the reply is
            // handled by GetMyPatientListSubscriber.
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "1").subscribe(new GetMyPatientListSubscriber());


        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * A null patient is ignored, leaving the current patient and list as they were; otherwise the
     * label, the stored patient and page 1 are all updated.
     */
    private void selectPatient(PatientInfo mCurrentPatient) {
        if (mCurrentPatient == null)
            return;
        mView.setPatient(mCurrentPatient.name);
        this.mDefaultPatientInfo = mCurrentPatient;
        refreshData();
    }

    private void showStatusDialog() {
        // Without an anchor view from the view layer the popup is not shown at all.
        if (mView.getDropDownView() == null)
            return;
        if (sortStatusView == null) {
            sortStatusView = new JobtitleSortView(mContext);
            // Type 1 matches the check in onSelectSortJobtitleEvent, which is how a pick from this
            // view is recognised.
            sortStatusView.setType(1);
            sortStatusView.bindData((ArrayList) getStatusData());
        }
        if (sortStatusPopupWindow == null) {
            sortStatusPopupWindow = new SortPopupWindow((Activity) mContext);
            sortStatusPopupWindow.addView(sortStatusView);
            sortStatusPopupWindow.setCallback(new SortPopupWindow.PopupWindowCallback() {
                @Override
                public void onDismiss() {
                    mView.refreshSelectUI(1, false);
                }
            });
        }
        // The dismiss callback set above resets selector 1 whenever the popup closes.
        sortStatusPopupWindow.showAsDropDown(mView.getDropDownView(), 0, 0);
    }

    private List<BaseKeyVauleInfo> getStatusData() {
        return ConstantDataUtil.getChronicStatusData();
    }

    /**
     * isStart picks which bound a confirmed date replaces; each confirmed pick reloads page 1,
     * while cancel only resets the selector state.
     */
    private void showDateDialog(final boolean isStart) {
        TimePickerBuilder builder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mView.refreshSelectUI(isStart ? 2 : 3, false);
                if (isStart) {
                    mStartTime = Util.dateToStr(date);
                    mView.setStartDate(mStartTime);
                } else {
                    mEndTime = Util.dateToStr(date);
                    mView.setEndDate(mEndTime);
                }
                refreshData();
            }
        });
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel
                mView.refreshSelectUI(isStart ? 2 : 3, false);
            }
        }).setCancelText("取消").setSubmitText("确定").setCyclic(false).setOutSideCancelable(false).setTitleBgColor(mContext.getResources().getColor(R.color.color_d2d4df))
                .setBgColor(mContext.getResources().getColor(R.color.white)).setCancelColor(mContext.getResources().getColor(R.color.color_gray))
                .setSubmitColor(mContext.getResources().getColor(R.color.main_color)).build().show();
    }


    /**
     * Acts only on type 1 and only once the status popup exists; the option's name goes to the
     * label and its code becomes mType before the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortJobtitleEvent(Event.SelectSortJobtitleEvent event) {
        if (event == null)
            return;
        int type = event.type;
        BaseKeyVauleInfo info = event.selectInfo;
        if (info == null)
            return;
        if (1 == type && sortStatusPopupWindow != null) {
            sortStatusPopupWindow.dismissDialog();
            mView.setType(info.name);
            this.mType = info.code;
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
        if (event == null) {
            return;
        }
        PatientInfo info = event.info;
        // A null info in the event is dropped by selectPatient.
        selectPatient(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitChronicEvent(Event.SubmitChronicEvent event) {
        if (event == null) {
            return;
        }
        // A submitted application changes the list, so it is reloaded from page 1.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelChronicEvent(Event.CancelChronicEvent event) {
        if (event == null) {
            return;
        }
        refreshData();
    }

    /**
     * Updates the first order whose id matches, setting its status code and the derived label,
     * then hands datas back to the adapter; an empty or null list does nothing.
     */
    private void updateOrder(String id, String status) {
        if (Util.isCollectionEmpty(datas))
            return;
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            ChronicPrescInfo info = datas.get(i);
            if (id.equals(info.id)) {
                info.status = status;
                info.status_name = getStatusText(status);
                mView.getAdapter().setNewData(datas);
                break;
            }
        }
    }

    /**
     * Parses the code as an integer and maps -1 to 3 to fixed labels; a non-numeric code becomes
     * -2 and, like any other value, yields an empty string. Example: "3" gives "待支付", "x" gives
     * "".
     */
    private String getStatusText(String status) {
        String statusText = "";
        int state;
        try {
            state = Integer.valueOf(status);
        } catch (Exception e) {
            e.printStackTrace();
            state = -2;
        }
        switch (state) {
            case -1:
                statusText = "已取消";
                break;
            case 0:
                statusText = "待审核";
                break;
            case 1:
                statusText = "已开方";
                break;
            case 2:
                statusText = "已拒绝";
                break;
            case 3:
                statusText = "待支付";
                break;
        }
        return statusText;
    }

    @Override
    public void subscribe() {
        // Registration is required for every @Subscribe handler here, including the cancel reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every patient flagged isDefault is passed to selectPatient in list order, so with several
     * the last one stays selected and each triggers a reload; a null or empty list selects no
     * patient and loads nothing.
     */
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
            LoadingDialog.hideLoading();
            ResultInfo<List<PatientInfo>> info = (ResultInfo<List<PatientInfo>>) o;
            if (info != null) {
                List<PatientInfo> list = info.result;
                if (!Util.isCollectionEmpty(list)) {
                    for (PatientInfo patientinfo : list) {
                        if (patientinfo.isDefault) {
                            selectPatient(patientinfo);
                        }
                    }
                }
            }
        }
    }
}
