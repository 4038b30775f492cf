/*
 * Shows a paged list of the doctors the user follows. The constructor wires the view's adapter so
 * that a row tap opens the doctor's detail and a child tap unfollows through FocusUtil, then it
 * loads page 1. requestData and requestMoreData set the shared currentPage and loadMore fields and
 * then call requestFocusList, whose reply either replaces the adapter data or appends to it.
 * Unfollowed rows leave the list only through an EventBus UpdateFocusStateEvent, so subscribe must
 * be registered while the screen is shown, and unsubscribe must pair with it.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IFocusContract;
import com.dj.health.tools.FocusUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class FocusPresenter implements IFocusContract.IPresenter {
    private Context mContext;
    private IFocusContract.IView mView;

    /**
     * Page number sent with the next request. requestData resets it to 1 and requestMoreData
     * increments it. A successful reply overwrites it with the server's value, and a failed
     * load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * Mode of the request about to start: false replaces the list and true appends to it.
     * requestFocusList copies it when the request is sent.
     */
    private boolean loadMore;

    public FocusPresenter(Context context, IFocusContract.IView view) {
        mContext = context;
        mView = view;
        // Runs from the constructor, so the view must already return its adapter here. If it does
        // not, the click listeners are skipped, but the first request is still sent.
        initData();
    }

    private void initData() {
        if (mView.getAdapter() != null) {
            mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Assumes every adapter item is a DoctorInfo.
                    DoctorInfo info = (DoctorInfo) adapter.getItem(position);
                    IntentUtil.startDoctorDetail(mContext,info);
                }
            });
            mView.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    DoctorInfo info = (DoctorInfo) adapter.getItem(position);
                    // The doctor is followed: clickFocus negates it, so FocusUtil.focus unfollows.
                    // The row is removed only when an UpdateFocusStateEvent arrives.
                    clickFocus(info,true);
                }
            });
        }
        requestData();
    }

    /**
     * isFocus is the current state and the request asks for the opposite: true becomes toFocus
     * false, which unfollows. Exceptions thrown synchronously are printed and swallowed, so the
     * list is left as it was.
     */
    public void clickFocus(DoctorInfo info,boolean isFocus) {
        boolean toFocus =!isFocus;
        try {
            FocusUtil.focus(mContext,info.id,info.code,toFocus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFocusStateEvent(Event.UpdateFocusStateEvent event) {
        if (event != null) {
            // A throwaway DoctorInfo carrying only id and code is the search key. indexOf matches
            // a row only if DoctorInfo.equals treats these as equal.
            DoctorInfo info = new DoctorInfo();
            info.id = event.id;
            info.code = event.code;
            List<DoctorInfo> list = mView.getAdapter().getData();
            if (!Util.isCollectionEmpty(list)) {
                int position = list.indexOf(info);
                // indexOf returns -1 when no row matches, so an event for a doctor not shown
                // changes nothing.
                if (position >= 0 && position < list.size()) {
                    mView.getAdapter().remove(position);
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

    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private void starRefresh() {
        if (mView.getRefreshLayout() != null) {
            mView.getRefreshLayout().setRefreshing(true);
        }
    }

    private void stopRefresh() {
        if (mView.getRefreshLayout() != null) {
            mView.getRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * Re-registered after each full reload that reports further pages. The adapter calls
     * requestMoreData when the RecyclerView nears the end of the list.
     */
    private void setLoadMoreListener() {
        mView.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestMoreData();
            }
        }, mView.getRecyclerView());
    }


    @Override
    public void requestData() {
        // Both fields are set before requestFocusList runs because it reads them when it sends the
        // request.
        loadMore = false;
        currentPage = 1;
        requestFocusList();
    }

    @Override
    public void requestMoreData() {
        // The page is advanced before sending; onError undoes this for load-more.
        currentPage = currentPage + 1;
        loadMore = true;
        requestFocusList();
    }

    @Override
    public void requestFocusList() {
        try {
            // Only a full reload shows the pull-to-refresh spinner. Load-more progress stays with
            // the adapter.
            // The mode is kept per request, so a late load-more answer is not taken for a reload.
            final boolean loadMore = this.loadMore;
            if (!loadMore){
                starRefresh();
            }
            HttpUtil.getFocusList(currentPage).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    stopRefresh();
                    if(loadMore){
                        // Example: page 2 is shown, page 3 is requested and fails, and the page
                        // returns to 2, so the next scroll asks for page 3 again.
                        currentPage = currentPage - 1;
                        mView.getAdapter().loadMoreFail();
                    }
                }

                @Override
                public void onNext(Object result) {
                    ResultInfo resultInfo = (ResultInfo) result;
                    if (resultInfo != null) {
                        GetDoctorListRespInfo respInfo = (GetDoctorListRespInfo) resultInfo.result;
                        // The server's page number replaces the local one and is what later
                        // requests build on.
                        currentPage = respInfo.currentPage;
                        List<DoctorInfo> list = respInfo.items;
                        if (loadMore) {
                            if (!Util.isCollectionEmpty(list)) {
                                mView.getAdapter().addData(list);
                                mView.getAdapter().loadMoreComplete();
                            } else {
                                // An empty page tells the adapter that no more data exists and
                                // stops further load-more calls.
                                mView.getAdapter().loadMoreEnd();
                            }
                        } else {
                            mView.getRefreshLayout().setRefreshing(false);
                            mView.getAdapter().setNewData(list);
                            // Example: currentPage 1 of totalPages 3 enables paging. A reply at 3
                            // of 3 disables it.
                            if (currentPage < respInfo.totalPages) {
                                mView.getAdapter().setEnableLoadMore(true);
                                setLoadMoreListener();
                            } else {
                                mView.getAdapter().setEnableLoadMore(false);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures thrown while building or subscribing to the request, before any
            // callback runs.
            stopRefresh();
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }
}
