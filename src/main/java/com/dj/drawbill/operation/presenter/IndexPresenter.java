/*
 * Loads the order types and the bills of one visit record from the server, caches the bills and
 * shows them filtered by the selected type. loadRecord stores the record id, then requests the
 * types and the first page of bills. Each bills response replaces the cache and re-applies the
 * currentType filter through showFilteredBills, while selectOrderType only re-filters the cache.
 * Between start and stop a SubmitBillSuccess event on EventBus triggers a refresh. openBill hands
 * the tapped bill to the multi-open screen.
 */
package com.dj.drawbill.operation.presenter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.response.GetBillListRespInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.IIndexContract;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class IndexPresenter implements IIndexContract.IPresenter {

    /**
     * Set by loadRecord and read by getOrderTypes, getBillList and openBill, so it must be set
     * before any of them runs.
     */
    public String recordId;//就诊记录ID
    /**
     * Constants.allKey shows every cached bill; any other value is an OrderTypeInfo.unit that
     * filterBillsByType compares with BillBean.getDepartment.
     */
    public String currentType = Constants.allKey;//当前选择的开单类型
    /**
     * Reset to 1 by refreshBills, incremented by loadMore and sent with getBillList.
     */
    private int pageIndex = 1;
    private IIndexContract.IView view;
    private Context context;

    /**
     * Read only in fetchBills's onError, where it decides whether the adapter gets loadMoreFail.
     */
    private boolean isLoadingMore;
    /**
     * Unfiltered cache that filterBillsByType reads; fetchBills's onNext replaces it.
     */
    private List<BillBean> bills = new ArrayList<>();
    private List<OrderTypeInfo> orderTypes = new ArrayList<>();//开单类型


    public IndexPresenter(Context context, IIndexContract.IView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadRecord(String recordId) {
        // Stored first because both requests below read it.
        this.recordId = recordId;
        //加载开单类型
        loadOrderTypes();
        //加载诊疗记录中所有的开单
        refreshBills(true);
    }

    @Override
    public void selectOrderType(OrderTypeInfo typeInfo) {
        // A null type is ignored, so the current filter and list stay as they are.
        if (typeInfo != null) {
            //显示对应的开单
            currentType = typeInfo.unit;
            showFilteredBills(currentType);
        }
    }

    //根据开单类型显示对应的列表
    private void showFilteredBills(final String typeKey) {
        // Paired with hideLoading in showBills below.
        LoadingDialog.showLoading(context);
        // Observable.just takes the list already computed by filterBillsByType, and with no
        // scheduler the subscription runs call on this thread, so the adapter is updated before
        // this method returns.
        Observable.just(filterBillsByType(typeKey)).subscribe(new Action1() {
            @Override
            public void call(Object filtered) {
                showBills((List) filtered);
            }

            public void showBills(List<BillBean> list) {
                LoadingDialog.hideLoading();
                view.getAdapter().setNewData(list);
                // Util.isEmpty decides between the empty view and the list.
                if (Util.isEmpty(list)) {
                    view.showEmptyView(true);
                } else {
                    view.showEmptyView(false);
                }
            }
        });
    }

    /**
     * For allKey it returns the cache itself, not a copy; otherwise it returns a new list of the
     * bills whose department equals typeKey, in cache order. Example: departments A, B, A with
     * typeKey A gives the first and third bill.
     */
    private List<BillBean> filterBillsByType(String typeKey) {
        if (Constants.allKey.equals(typeKey)) {
            return bills;
        } else {
            List<BillBean> subList = new ArrayList<BillBean>();
            for (int i = 0, size = bills.size(); i < size; i++) {
                BillBean bill = bills.get(i);
                if (typeKey.equals(bill.getDepartment())) {
                    subList.add(bill);
                }
            }

            return subList;
        }
    }

    /**
     * 加载开单类型
     */
    private void loadOrderTypes() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getOrderTypes(recordId).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object response) {
                    LoadingDialog.hideLoading();
                    ResultInfo<List<OrderTypeInfo>> result = (ResultInfo<List<OrderTypeInfo>>) response;
                    orderTypes = result.data;
                    // A null or empty type list only shows a toast, and orderTypes keeps that null
                    // or empty value.
                    if (!Util.isEmpty(orderTypes)) {
                        view.showOrderTypes(orderTypes);
                    } else {
                        ToastUtil.show(context, "暂无可下医嘱的类型数据");
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void refreshBills(boolean showLoading) {
        // Cleared before fetching so that a failed refresh does not call loadMoreFail.
        isLoadingMore = false;
        pageIndex = 1;//从第1页开始获取
        fetchBills(showLoading);
    }

    @Override
    public void loadMore() {
        // The next page goes through the same onNext as a refresh, without the loading dialog.
        pageIndex++;//获取下一页
        isLoadingMore = true;
        fetchBills(false);
    }

    @Override
    public void openBill(BaseQuickAdapter adapter, View itemView, int position) {
        BillBean bill = (BillBean) adapter.getItem(position);

        //根据开单内容设置类型
        OrderTypeInfo typeInfo = new OrderTypeInfo();
        typeInfo.name = bill.getDoctor();
        typeInfo.parentCode = bill.getPatient();
        typeInfo.unit = bill.getDepartment();
        bill.orderType = typeInfo;
        IntentUtil.startMultiOpenBillWithBillActivity(context, recordId, bill, true);
    }

    /**
     * Makes the adapter call loadMore when the RecyclerView reaches its end; handleBillList calls
     * it when more pages remain.
     */
    private void setupLoadMore() {
        view.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, this.view.getRecyclerView());
    }

    //获取开单列表
    private void fetchBills(final boolean showLoading) {
        try {
            // Only the dialog is conditional; onNext and onError call hideLoading either way.
            if (showLoading) {
                LoadingDialog.showLoading(context);
            }

            HttpUtil.getBillList(recordId, pageIndex).subscribe(new Subscriber() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    // Stops the pull-to-refresh spinner on failure as well.
                    view.getRefreshLayout().setRefreshing(false);
                    if (isLoadingMore) {
                        view.getAdapter().loadMoreFail();
                    }
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object response) {
                    LoadingDialog.hideLoading();
                    ResultInfo<List<BillBean>> result = (ResultInfo<List<BillBean>>) response;
                    // A null result leaves the cache, the list and the spinner untouched.
                    if (result != null) {
                        List<BillBean> data = result.data;
                        // The response replaces the whole cached list (no data: an empty one), and
                        // the current type filter is applied to it again.
                        bills = data != null ? data : new ArrayList<BillBean>();
                        view.getRefreshLayout().setRefreshing(false);
                        showFilteredBills(currentType);//显示当前类型的开单
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

    }

    /**
     * Works on a paged response. In load-more mode it appends the page or ends loading. Otherwise
     * it replaces the adapter data, sets pageIndex from resp.pageSize, and enables load more with
     * setupLoadMore only while that value is below resp.pageIndex.
     */
    private void handleBillList(ResultInfo<GetBillListRespInfo> info) {
        if (info != null) {
            GetBillListRespInfo resp = info.data;
            this.pageIndex = resp.pageSize;
            List<BillBean> pageBills = resp.bills;
            if (this.isLoadingMore) {
                // An empty page calls loadMoreEnd instead of appending.
                if (!Util.isEmpty(pageBills)) {
                    this.view.getAdapter().addData(pageBills);
                    this.view.getAdapter().loadMoreComplete();
                } else {
                    this.view.getAdapter().loadMoreEnd();
                }
            } else {
                this.view.getRefreshLayout().setRefreshing(false);
                this.view.getAdapter().setNewData(pageBills);
                if (this.pageIndex < resp.pageIndex) {
                    this.view.getAdapter().setEnableLoadMore(true);
                    this.setupLoadMore();
                } else {
                    this.view.getAdapter().setEnableLoadMore(false);
                }
            }

        }
    }

    /**
     * 处理开单提交成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitBillSuccess(Event.SubmitBillSuccess event) {
        if (event != null) {
            this.refreshBills(true);
        }
    }

    @Override
    public void start() {
        // EventBus rejects registering the same object twice, so start and stop must be called in
        // pairs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
