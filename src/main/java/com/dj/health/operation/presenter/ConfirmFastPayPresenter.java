/*
 * Confirms payment of one or more orders for a patient: on bind it fetches the saved addresses,
 * taking the first one, and the patient's balance, then records the take-medicine method and
 * payment type chosen in the UI. clickPay sends them to HttpUtil.settle; method "2" needs an
 * address first, and choosing it runs a server check whose flag and message go to the view. A
 * successful settlement posts UpdateSettleListEvent, opens the receipt and finishes the host
 * activity. Address picks and balance-low errors arrive over EventBus, the latter opening the
 * charge screen, so subscribe must be called first.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;

import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.DeliveryInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.SettleRespInfo;
import com.dj.health.bean.response.WentipsResponseInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IConfirmFastPayContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.dj.health.views.dialog.TipsDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ConfirmFastPayPresenter implements IConfirmFastPayContract.IPresenter {
    private IConfirmFastPayContract.IView mView;
    private Context mContext;
    /**
     * Passed unchanged to both the settlement and the delivery check.
     */
    private String orderNos;
    private String patientId;
    private String address;
    /**
     * Empty until clickTakeMedWay; the value "2" makes an address mandatory in clickPay.
     */
    private String type = "";
    private String amount;
    private boolean hasDrug;
    /**
     * Sent to settle as it is unless clickPayType replaces it.
     */
    private String payType = "预交金支付";
    /**
     * First entry of the fetched address list, or the address from a SelectAddressEvent; stays
     * null when the list is empty.
     */
    private AddressInfo currentAddress;

    public ConfirmFastPayPresenter(Context context, IConfirmFastPayContract.IView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void bindData(String patientId, String amount, String orderNos, boolean hasDrug) {
        this.patientId = patientId;
        this.amount = amount;
        this.orderNos = orderNos;
        this.hasDrug = hasDrug;
        // Both requests are started together; each shows the loading dialog and its onNext hides
        // it.
        requestAddressList();
        getMoney(patientId);
    }

    private void getMoney(final String patientId) {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getBalance(patientId + "").subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo<GetMoneyUrlRespInfo> info = (ResultInfo<GetMoneyUrlRespInfo>) o;
                    if (info != null) {
                        GetMoneyUrlRespInfo moneyUrlRespInfo = info.result;
                        if (moneyUrlRespInfo != null)
                            mView.setMoney("余额：" + Util.getPercentString2Point(moneyUrlRespInfo.available_balance));
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void clickPay() {
        try {
            // Only method "2" is blocked without an address; any other method settles with a
            // possibly null address.
            if ("2".equals(type) && currentAddress == null) {
                ToastUtil.showToast(mContext, "请选择邮寄地址");
                return;
            }
            LoadingDialog.showLoading(mContext);
            // The settle request carries the stored patient, orders, amount, method, address and
            // payment type.
            HttpUtil.settle(patientId, orderNos, amount, type, currentAddress, payType).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo<SettleRespInfo> info = (ResultInfo<SettleRespInfo>) o;
                    if (info != null) {
                        SettleRespInfo respInfo = info.result;
                        ToastUtil.showToast(mContext, "支付成功");
                        EventBus.getDefault().post(new Event.UpdateSettleListEvent(false));
                        // The receipt screen gets the method, the patient and the charge_flow from
                        // the settle result.
                        IntentUtil.startPayReceipt(mContext, type, patientId, respInfo.charge_flow);
                        // Runs after the receipt screen is started, taking this screen off the
                        // stack.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void clickAddress() {
        // With no address the add-address screen opens; otherwise the address list, both in mode
        // 1.
        if (currentAddress == null) {
            IntentUtil.startAddAddress(mContext, 1, false, null);
        } else {
            IntentUtil.startMyAddress(mContext, 1);
        }
    }

    @Override
    public void clickTakeMedWay(String type) {
        // Any method is stored; only "2" triggers the delivery check.
        this.type = type;
        if ("2".equals(type)) {
            requestIsDelivery();
        }
    }

    public void requestIsDelivery() {
        try {
            LoadingDialog.showLoading(mContext, false);
            HttpUtil.getIsDelivery(patientId, orderNos).subscribe(new Subscriber() {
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
                    LoadingDialog.hideLoading();
                    try {
                        ResultInfo info = (ResultInfo) o;
                        if (info != null && info.result != null) {
                            // Both the availability flag and the server message go to the view;
                            // cast failures are caught right here.
                            mView.isCanSend(((DeliveryInfo) info.result).isIs_delivery(), ((DeliveryInfo) info.result).msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    public void requestWenTips() {
        try {
            // The tips are fetched by the fixed key "drug_express_tips" and shown by
            // GetWenTipstSubscriber.
            HttpUtil.getWenTips("drug_express_tips").subscribe(new GetWenTipstSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    /**
     * 获取温馨提示并弹窗显示
     */
    private class GetWenTipstSubscriber extends Subscriber {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }

        /**
         * An empty title falls back to the default heading, while empty tips show no dialog at
         * all.
         */
        @Override
        public void onNext(Object o) {
            LoadingDialog.hideLoading();
            try {
                ResultInfo info = (ResultInfo) o;
                if (info != null && info.result != null) {
                    String title = ((WentipsResponseInfo) info.result).getTitle();
                    if (StringUtil.isEmpty(title)) {
                        title = "温馨提示";
                    }
                    String tips = ((WentipsResponseInfo) info.result).getTips();
                    if (!StringUtil.isEmpty(tips)) {
                        TipsDialog.showDialog(mContext).bindData(title, tips).setOnlyOk();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clickPayType(String type) {
        // Replaces the default payment type used by the next clickPay.
        this.payType = type;
    }

    public void requestAddressList() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getAddressList().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo<List<AddressInfo>> info = (ResultInfo<List<AddressInfo>>) o;
                    if (info != null) {
                        List<AddressInfo> listInfo = info.result;
                        if (!Util.isCollectionEmpty(listInfo)) {
                            // Only the first address in the list is used, as the default
                            // selection.
                            currentAddress = listInfo.get(0);
                            mView.setAddress(currentAddress);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void finish() {
        // Only an Activity context can be finished; any other context is left as is.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(Event.ErrorEvent event) {
        if (event == null || mContext == null) {
            return;
        }
        int code = event.code;
        GetMoneyUrlRespInfo info = event.balance;
        //预交金余额不足(466)，跳转充值
        if (code == HttpUtil.CODE_BALANCE_LOW) {
            // The balance carried by the event goes to the charge screen with mode 1; any other
            // error code is ignored here.
            IntentUtil.startCharge(mContext, info, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAddressEvent(Event.SelectAddressEvent event) {
        if (event == null)
            return;
        // Replaces the current address even when the event carries none, which blocks clickPay
        // again for method "2".
        currentAddress = event.addressInfo;
        mView.setAddress(currentAddress);
    }

    @Override
    public void subscribe() {
        // Registration is required for onErrorEvent and onSelectAddressEvent to receive anything.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
