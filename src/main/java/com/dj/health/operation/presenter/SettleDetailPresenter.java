/*
 * Loads one unsettled order's detail for a patient and passes it to the view, then opens the
 * payment confirmation with the amounts it cached. bindData stores the ids and starts the request,
 * and the subscriber fills info, amount and hasDrug, which clickPay reads. While subscribed to
 * EventBus, an UpdateSettleListEvent closes the hosting Activity.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;

import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.response.GetUnsettledOrderDetailRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.ISettleDetailContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class SettleDetailPresenter implements ISettleDetailContract.IPresenter {
    private Context mContext;
    private ISettleDetailContract.IView mView;

    private String chargeFlag;
    private String patientId;
    private String orderNos;
    private List<SettleInfo> detail;
    private boolean hasDrug;
    private String amount;
    GetUnsettledOrderDetailRespInfo info;

    public SettleDetailPresenter(Context context, ISettleDetailContract.IView view) {
        this.mContext = context;
        this.mView = view;
        initData();
    }

    private void initData() {

    }

    /**
     * Closes the screen only when the context is an Activity; any other context is left alone.
     */
    private void finish() {
        if(mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSettleListEvent(Event.UpdateSettleListEvent event) {
        if (event != null) {
            finish();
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

    @Override
    public void clickPay() {
        // Does nothing until the detail response has set info. The last flag is true only when
        // is_chronic is "1".
        if (info == null)
            return;
        IntentUtil.startConfirmFastPay(mContext, patientId, amount, info.mi_amount, info.self_amount, orderNos, hasDrug, "1".equals(info.is_chronic));
    }

    @Override
    public void bindData(String chargeFlag, String patientId, String orderNo) {
        this.chargeFlag = chargeFlag;
        this.patientId = patientId;
        // The order number is stored as orderNos and passed unchanged to both the detail request
        // and the payment screen.
        this.orderNos = orderNo;
        requestData();
    }

    private void requestData() {
        try {
            LoadingDialog.showLoading(mContext);
            // The loading dialog is hidden on every outcome: a result, an error, or a synchronous
            // exception caught below.
            HttpUtil.getUnsettledOrderDetail(patientId, orderNos).subscribe(new Subscriber() {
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
                    ResultInfo resultInfo = (ResultInfo) o;
                    // A null result leaves the cached fields untouched, so clickPay stays inert
                    // while no detail has arrived.
                    if(resultInfo != null) {
                        GetUnsettledOrderDetailRespInfo response = (GetUnsettledOrderDetailRespInfo) resultInfo.result;
                        info = response;
                        detail = response.detail;
                        // hasDrug is true only for isDrug "1", and order_amount becomes the amount
                        // clickPay passes on.
                        hasDrug = "1".equals(response.isDrug);
                        amount = response.order_amount;
                        mView.setOrderDetail(response);
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }
}
