/*
 * Shows a patient list and, for the selected patient, a paged list of reservation records, loading
 * both through HttpUtil observables and reacting to EventBus events. The constructor wires the
 * adapters' click handlers, and bindData stores the record type and fetches the patients. The
 * patient subscriber selects the first patient and calls refreshData. refreshData and loadMore
 * share mCurrentPage and the loadMore flag with requestReservationList, and each
 * GetReservationListSubscriber copies that flag to decide whether to replace or append rows.
 * subscribe must be called for the event handlers to run, and unsubscribe undoes it.
 */
package com.dj.health.operation.presenter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.adapter.ReservationRecordAdapter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetReservationListRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IReservationRecordContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.ReservationUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ReservationRecordManagerPresenter implements IReservationRecordContract.IPresenter {
    private Context mContext;
    private IReservationRecordContract.IView mView;

    private String type;
    private PatientInfo mCurrentPatient;
    /**
     * True while the latest record request asks for a next page; refreshData clears it and
     * loadMore sets it.
     */
    private boolean loadMore;
    private int mCurrentPage = 1;
    /**
     * Sent with each record request; bindData changes it to "0" for type "4", and nothing here
     * sets it back to "1".
     */
    private String online = "1";

    public ReservationRecordManagerPresenter(Context context, IReservationRecordContract.IView view) {
        this.mContext = context;
        this.mView = view;
        initData();
    }

    /**
     * Runs from the constructor, so the view must already return both adapters at that point.
     */
    private void initData() {
        mView.getPatientAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a patient resets to page 1 through refreshData. The loading dialog is
                // hidden by the record subscriber, or by requestReservationList when no request is
                // made.
                PatientInfo patientInfo = (PatientInfo) adapter.getData().get(position);
                mCurrentPatient = patientInfo;
                LoadingDialog.showLoading(mContext);
                refreshData();
                mView.getPatientAdapter().setSelectPosition(position);
            }
        });

        mView.getRecordAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReservationInfo record = (ReservationInfo) adapter.getData().get(position);
                IntentUtil.startReservationDetail(mContext, record);
            }
        });

        mView.getRecordAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReservationInfo record = (ReservationInfo) adapter.getData().get(position);
                // The tapped child view must carry an Integer tag, which
                // ReservationUtil.clickAction receives as the action type.
                int type = (int) view.getTag();
                ReservationUtil.clickAction(mContext, record, type);
            }
        });
    }

    private void setLoadMoreListener() {
        // Attached only after a first page reports more pages, from the record subscriber.
        mView.getRecordAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
    }

    @Override
    public void bindData(String type) {
        this.type = type;
        if ("4".equals(type)) {
            online = "0";
        }
        requestPatientListData();
    }

    /**
     * When patients are found, the loading dialog shown here stays up through the chained refresh.
     * GetMyPatientListSubscriber hides it only on error or an empty list.
     */
    private void requestPatientListData() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(),
                    "").subscribe(new GetMyPatientListSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    @Override
    public void refreshData() {
        mCurrentPage = 1;
        loadMore = false;
        requestReservationList();
    }

    @Override
    public void loadMore() {
        // Incremented before the request. A successful response then replaces it with the page
        // number the server reports, and a failed one takes it back.
        mCurrentPage += 1;
        loadMore = true;
        requestReservationList();
    }

    private void requestReservationList() {
        try {
            // With no patient selected nothing is requested, and the spinner and loading dialog
            // are cleared so the screen does not stay busy.
            if (mCurrentPatient != null) {
                HttpUtil.getReservationList(mCurrentPatient.id, type, mCurrentPage, online)
                        .subscribe(new GetReservationListSubscriber());
            } else {
                if (mView.getRefreshLayout().isRefreshing()) {
                    mView.getRefreshLayout().setRefreshing(false);
                }
                LoadingDialog.hideLoading();
            }
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
            mView.getRecordAdapter().loadMoreComplete();
            mView.getRefreshLayout().setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(Event.RefreshRecordListEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSigninEvent(Event.SigninEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitAppealEvent(Event.SubmitAppealEvent event) {
        // An id of 0 re-requests with the current page and mode, unlike refreshData, which returns
        // to page 1; any other id only redraws that record locally.
        if (event != null) {
            if (event.reservationId == 0) {
                requestReservationList();
            } else {
                refreshList(event.reservationId, 0);
            }
        }
    }

    private void refreshList(int id, int appealStatus) {
        ReservationRecordAdapter recordAdapter = mView.getRecordAdapter();
        if (recordAdapter == null) {
            return;
        }
        // A probe ReservationInfo carrying just the id is matched with indexOf, so the lookup
        // depends on ReservationInfo.equals. The adapter position adds the header count: index 2
        // with one header redraws position 3.
        List<ReservationInfo> list = recordAdapter.getData();
        if (!Util.isCollectionEmpty(list)) {
            ReservationInfo info = new ReservationInfo();
            info.id = id;
            int index = list.indexOf(info);
            if (index >= 0) {
                info = list.get(index);
                // Only an appealStatus of 0 is written; any other value leaves the item unchanged
                // and just redraws it.
                if (appealStatus == 0) {
                    info.setAppealStatus(appealStatus);
                }
                recordAdapter.notifyItemChanged(index + recordAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateReservationEvent(Event.UpdateReservationEvent event) {
        if (event != null) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(Event.ErrorEvent event) {
        // Only the low-balance code leads to the charge screen; other codes are ignored here.
        if(event != null && mContext != null) {
            int code = event.code;
            GetMoneyUrlRespInfo info = event.balance;
            if (code == HttpUtil.CODE_BALANCE_LOW) { //余额不足
                IntentUtil.startCharge(mContext, info, 2);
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


    /**
     * A new instance is created for each request, so each one answers exactly one list call.
     */
    class GetReservationListSubscriber extends Subscriber {
        // The mode of the request, so a late load-more answer is not taken for a refresh.
        private final boolean loadMore = ReservationRecordManagerPresenter.this.loadMore;

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            // A failed refresh empties the list and the count. A failed next page undoes
            // loadMore's increment (page 3 goes back to 2) and lets the adapter offer a retry.
            if (!loadMore) {
                mView.getRefreshLayout().setRefreshing(false);
                mView.setCount(0);
                mView.getRecordAdapter().setNewData(new ArrayList());
            } else {
                mCurrentPage -= 1;
                mView.getRecordAdapter().loadMoreFail();
            }
        }

        @Override
        public void onNext(Object o) {
            LoadingDialog.hideLoading();
            ResultInfo resultInfo = (ResultInfo) o;
            if (resultInfo != null) {
                GetReservationListRespInfo info = (GetReservationListRespInfo) resultInfo.result;
                if (info != null) {
                    // The server's page number replaces the local one; after loadMore raised it to
                    // 2 and the server answers 2, it stays 2.
                    mCurrentPage = info.currentPage;
                    List<ReservationInfo> list = info.items;
                    if (!loadMore) {
                        mView.setCount(info.totalRecords);
                        mView.getRefreshLayout().setRefreshing(false);
                        mView.getRecordAdapter().setNewData(list);

                        // Load more is enabled only while pages remain: currentPage 1 of
                        // totalPages 3 enables it, and 3 of 3 disables it.
                        if (mCurrentPage < info.totalPages) {
                            mView.getRecordAdapter().setEnableLoadMore(true);
                            setLoadMoreListener();
                        } else {
                            mView.getRecordAdapter().setEnableLoadMore(false);
                        }

                    } else {
                        // An empty next page ends paging in the adapter instead of appending
                        // nothing.
                        if (!Util.isCollectionEmpty(info.items)) {
                            mView.getRecordAdapter().addData(list);
                            mView.getRecordAdapter().loadMoreComplete();

                        } else {
                            mView.getRecordAdapter().loadMoreEnd();

                        }
                    }

                }
            }
        }
    }

    class GetMyPatientListSubscriber extends Subscriber {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }

        @Override
        public void onNext(Object o) {
            ResultInfo result = (ResultInfo) o;
            if (result != null) {
                // The result is cast to a patient list without a type check, and its first patient
                // becomes the current one.
                List<PatientInfo> patientInfos = (List) result.result;
                mView.getPatientAdapter().setNewData(patientInfos);

                if (Util.isCollectionEmpty(patientInfos)) {
                    // With no patients no record request follows, so the loading dialog is closed
                    // here.
                    LoadingDialog.hideLoading();

                } else {
                    mCurrentPatient = patientInfos.get(0);
                    refreshData();
                }
            }
        }
    }

}
