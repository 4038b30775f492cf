/*
 * Pages through a patient's chronic-prescription history and lists the drugs of the first
 * prescription in each page. The user toggles drugs in the list, and the selection is forwarded to
 * the drug screen. bindData takes the patient id from the request and loads the first page. The
 * page and loadMore fields steer whether a response replaces or extends the list, and the
 * load-more listener is attached only when more pages exist. clickSelect copies the selected drugs
 * into the request's first order before opening the drug screen. subscribe and unsubscribe must
 * bracket the screen's life so that SubmitChronicEvent can close it.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.ChronicDrugInfo;
import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.bean.response.GetChronicPrescList;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IChronicHistoryContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.download.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 慢病列表
 */
public class ChronicHistoryListPresenter implements IChronicHistoryContract.IPresenter{

    private IChronicHistoryContract.IView mView;
    /**
     * Request handed on to the drug screen. getSelectData overwrites the drugs of its first order.
     */
    private SubmitChronicPrescReqInfo mRequestInfo;
    private String pid;
    private Context mContext;
    /**
     * Page size sent with each request.
     */
    private int limit = 10;
    /**
     * One-based page number. Each response overwrites it with the server's currentPage.
     */
    private int page = 1;
    private boolean loadMore;
    // 保存所有数据
    private List<ChronicDrugInfo> datas = new ArrayList<>();

    public ChronicHistoryListPresenter(IChronicHistoryContract.IView  view, Context mContext){
        this.mView = view;
        this.mContext =mContext;
        initData();
    }

    private void initData(){
        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChronicDrugInfo info = (ChronicDrugInfo) adapter.getData().get(position);
                // The flag lives on the item object, and getSelectData later collects drugs by
                // scanning these flags.
                info.isSelected = !info.isSelected ;
                mView.getAdapter().setSelectPosition(position);
            }
        });
    }



    @Override
    public void bindData(SubmitChronicPrescReqInfo mRequestInfo) {
        this.mRequestInfo = mRequestInfo;
        // The request must not be null, or this line throws before any loading starts.
        pid = this.mRequestInfo.patient_id;
        requestData();
    }

    /**
     * Called only from a first-page response that reports further pages.
     */
    private void setLoadMoreListener(){
        mView.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
    }

    /**
     * Advances page before requesting, and steps it back if the request fails. loadMore is never
     * cleared afterwards, so every later response is appended to the list instead of replacing it.
     */
    public void loadMore(){
        page++;
        loadMore = true;
        requestData();
    }

    private void requestData(){
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                e.printStackTrace();
                if(loadMore){
                    page--;
                    mView.getAdapter().loadMoreFail();
                }
            }

            // Only the drugs of the first prescription in each page are shown. A missing or empty
            // items list returns early on the first load and ends load-more on a later one. The
            // first load replaces the list and enables load-more only while currentPage is below
            // totalPages: page 1 of 3 enables it, page 3 of 3 disables it.
            @Override
            public void onNext(Object info) {
                LoadingDialog.hideLoading();

                ResultInfo<GetChronicPrescList> result = (ResultInfo<GetChronicPrescList>) info;

                if(result != null){
                    GetChronicPrescList response = result.result;

                    if(response != null){
                        // Syncing to the server's page makes the next loadMore continue from the
                        // page the server actually returned.
                        page = response.currentPage;
                        List<ChronicPrescInfo> ordersList = response.items;
                        if((ordersList == null || ordersList.size() == 0) && !loadMore){
                            return;
                        }
                        if( !loadMore) {
                            mView.getAdapter().setNewData(ordersList.get(0).drugs);
                            if(page < response.totalPages){
                                mView.getAdapter().setEnableLoadMore(true);
                                setLoadMoreListener();
                            } else {
                                mView.getAdapter().setEnableLoadMore(false);
                            }
                        }

                        if(loadMore){
                            if(!Util.isCollectionEmpty(response.items)){
                                mView.getAdapter().addData(ordersList.get(0).drugs);
                                mView.getAdapter().loadMoreComplete();
                            } else {
                                mView.getAdapter().loadMoreEnd();
                            }
                        }
                        datas = mView.getAdapter().getData();
                    }
                }
            }
        };

        try{
            LoadingDialog.showLoading(mContext);
            // Uses the current page, which loadMore has already advanced.
            HttpUtil.getChronicPrescHistoryList(pid,limit,page).subscribe(subscriber);
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
            // Ends any pending load-more spinner even when the failed call was the first load.
            mView.getAdapter().loadMoreComplete();
        }

    }

    /**
     * getSelectData runs first and always leaves a first order when the request exists. So with a
     * request present, the check comes down to whether any drug is selected, and no selection
     * shows a toast instead of opening the screen.
     */
    @Override
    public void clickSelect() {
        getSelectData();
        if(mRequestInfo == null || Util.isCollectionEmpty(mRequestInfo.orders) || Util.isCollectionEmpty(mRequestInfo.orders.get(0).drugs)){
            ToastUtil.showToast(mContext,"请先选择处方");
            return;
        }
        IntentUtil.startChronicDrugs(mContext, mRequestInfo);
    }


    /**
     * Collects the selected drugs in list order. It creates the orders list and a first order if
     * they are missing, then replaces only that first order's drugs and leaves other orders as
     * they were.
     */
    private void getSelectData(){
        if(mRequestInfo != null){
            List<ChronicDrugInfo> selectList = new ArrayList<>();
            for(ChronicDrugInfo info :mView.getAdapter().getData()){
                if(info.isSelected){
                    Log.d("lcc","info--"+info.name);
                    selectList.add(info);
                }
            }
            if(mRequestInfo.orders == null){
                mRequestInfo.orders = new ArrayList<ChronicPrescInfo>();
            }
            if(mRequestInfo.orders.size() == 0){
                mRequestInfo.orders.add(new ChronicPrescInfo());
            }
            mRequestInfo.orders.get(0).drugs = selectList;
        }
    }


    /**
     * Runs on the main thread when ChronicDrugsPresenter reports a successful submission, so this
     * list screen closes along with the drug screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitChronicEvent(Event.SubmitChronicEvent event){
        if(event != null){
            finish();
        }
    }

    private void finish(){
        if(mContext != null && mContext instanceof Activity){
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void subscribe() {
        // Must be paired with unsubscribe. EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
