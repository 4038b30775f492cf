/*
 * Presenter for a screen listing a patient's unsettled orders, with a merge mode for paying
 * several orders together. Construction installs the adapter's click callback and requests the
 * patient list. The default patient from that list, or one picked later through
 * SelectedPatientEvent, decides which orders requestData loads into the view's adapter. In merge
 * mode each payable item click recomputes the selected order numbers and amounts into fields that
 * clickPay later forwards. The EventBus handlers only receive events between subscribe and
 * unsubscribe.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dj.health.R;
import com.dj.health.adapter.SettleAdapter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IFastPayContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.SettleUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.dj.health.views.dialog.FastPayDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class FastPayPresenter implements IFastPayContract.IPresenter {

    /**
     * Comma-joined order numbers of the current merge selection, rebuilt by each onEditItemClick
     * and forwarded unchanged by clickPay.
     */
    private String orderNos;
    private String amount;

    /**
     * Sums of the selected items' mi_amount and self_amount, already formatted by save2.
     */
    private String miAmount;
    private String selfAmount;

    private Context mContext;
    private IFastPayContract.IView mView;
    /**
     * True while merge mode is on; only setEdit assigns it, and it is mirrored into the adapter at
     * the same time.
     */
    private boolean mIsEdit;

    /**
     * Patient whose orders are shown; its id goes into the order request and into every navigation
     * call, so it must be set before requestData or any item click.
     */
    private PatientInfo mDefaultPatientInfo;

    /**
     * 所选订单能否合并支付：含慢性病时须全部为慢性病
     */
    private boolean isChronicNext = true;
    /**
     * 是否有 慢性病
     */
    private boolean hasChronic = false;
    /**
     * 是否有药品
     */
    private boolean hasDrug;

    /**
     * The view's adapter must already exist, because initData attaches the callback to it and
     * starts the network request at once.
     */
    public FastPayPresenter(Context context, IFastPayContract.IView view) {
        mContext = context;
        mView = view;
        initData();
    }

    private void initData() {
        getMyPatientList();

        mView.getAdapter().setCallback(new SettleAdapter.ClickCallback() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                List<SettleInfo> all = mView.getAdapter().getData();
                if (Util.isCollectionEmpty(all)) {
                    return;
                }
                SettleInfo settleInfo = all.get(position);
                // A payable click in merge mode shows no detail; it rebuilds the totals from
                // whatever the adapter reports as selected.
                if (mIsEdit) {// 开启了合并支付
                    if ("0".equals(settleInfo.charge_flag)) {//  不能支付，弹框
                        FastPayDialog.showDialog(mContext).bindData(settleInfo.getDontPayHint());
                    } else {
                        onEditItemClick();
                    }

                } else {
                    if ("0".equals(settleInfo.charge_flag)) {//  不能支付，弹框
                        FastPayDialog.showDialog(mContext).bindData(settleInfo.getDontPayHint());
                    } else {
                        // 跳转详情
                        IntentUtil.startSettleDetail(mContext, settleInfo.charge_flag, mDefaultPatientInfo.id + "", settleInfo.order_no);
                    }
                }
            }

            @Override
            public void onItemChildClick(RecyclerView.ViewHolder viewHolder, int childId, int position) {
                List<SettleInfo> all = mView.getAdapter().getData();
                if (Util.isCollectionEmpty(all)) {
                    return;
                }
                SettleInfo settleInfo = all.get(position);
                if ("0".equals(settleInfo.charge_flag)) {//  不能支付，弹框
                    FastPayDialog.showDialog(mContext).bindData(settleInfo.getDontPayHint());
                } else {
                    // 跳转详情
                    IntentUtil.startSettleDetail(mContext, settleInfo.charge_flag, mDefaultPatientInfo.id + "", settleInfo.order_no);
                }
            }
        });
    }


    /**
     * 选中了：底部显示结算
     */
    private void onEditItemClick() {
        try {
            StringBuffer orderNoBuffer = new StringBuffer();
            List<SettleInfo> list = new ArrayList<SettleInfo>();

            // Entries mapped to false are skipped, so an item left in the map but deselected does
            // not count toward the totals.
            HashMap<SettleInfo, Boolean> map = (HashMap<SettleInfo, Boolean>) mView.getAdapter().getSelectedData();
            if (map != null && map.size() > 0) {
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    SettleInfo settleInfo = (SettleInfo) entry.getKey();
                    boolean flag = (boolean) entry.getValue();
                    if (flag) {
                        list.add(settleInfo);
                    }
                }
            }

            double totalAmount = 0.0;
            double miAmountSum = 0.0;// 统筹
            double selfAmountSum = 0.0;// 自己
            int count = 0;

            // An empty selection resets the flags to their defaults, so clickPay is not blocked,
            // and it hides the bottom payment bar.
            if (Util.isCollectionEmpty(list)) {
                totalAmount = 0.0;
                count = 0;

                hasDrug = false;
                isChronicNext = true;
                hasChronic = false;
                mView.showEditView(false);

            } else {
                hasDrug = SettleUtil.hasDrug(list);
                hasChronic = SettleUtil.hasChronic(list);
                // Example: two chronic orders give isChronicNext true; one chronic order with any
                // other order gives false, and clickPay then shows the refusal toast.
                if (hasChronic) {
                    isChronicNext = SettleUtil.isAllChronic(list);
                } else {
                    isChronicNext = true;
                }


                mView.showEditView(true);
                int size = list.size();
                count = size;
                // Orders A, B and C join as "A,B,C", with the separator skipped after the last
                // item.
                for (int i = 0; i < size; i++) {
                    SettleInfo info = list.get(i);
                    orderNoBuffer.append(info.order_no);
                    if (i != (size - 1)) {
                        orderNoBuffer.append(",");
                    }

                    // Amounts arrive as strings; a missing or non-numeric one counts as 0, so
                    // amount, miAmount, selfAmount and orderNos always follow this selection.
                    totalAmount += toAmount(info.amount);

                    miAmountSum += toAmount(info.mi_amount);
                    selfAmountSum += toAmount(info.self_amount);
                }
            }
            // Example: 12.5 and 7.256 add to 19.756, which save2 turns into "19.76".
            amount = save2(totalAmount);

            miAmount = save2(miAmountSum);
            selfAmount = save2(selfAmountSum);

            orderNos = orderNoBuffer.toString();
            mView.setSelectedCount("" + count, save2(totalAmount), miAmount, selfAmount);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Double.valueOf tolerates surrounding whitespace, so " 12.5 " still reads as 12.5.
     */
    private double toAmount(String text) {
        try {
            return Double.valueOf(text);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * "#.##" keeps at most two decimals, drops trailing zeros and rounds half-even: 7.0 gives "7"
     * and 3.456 gives "3.46". The separator comes from the default locale.
     */
    private String save2(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    /**
     * The loading dialog is hidden by the subscriber callbacks, or here if the call throws before
     * subscribing.
     */
    private void getMyPatientList() {
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "").subscribe(new GetMyPatientListSubscriber());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Raw Subscriber, so onNext receives Object and casts it to ResultInfo.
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
        public void onNext(Object object) {
            // This dialog is hidden before requestData shows its own loading dialog for the order
            // request.
            LoadingDialog.hideLoading();
            ResultInfo<List<PatientInfo>> resultInfo = (ResultInfo) object;
            if (resultInfo != null) {
                List<PatientInfo> list = resultInfo.result;

                if (Util.isCollectionEmpty(list)) {
                    ToastUtil.showToast(mContext, "暂无就诊人数据");
                } else {
                    // The first patient flagged default wins. If none is flagged, no patient is
                    // set and no orders are requested.
                    for (PatientInfo patientInfo : list) {
                        if (patientInfo.isDefault) {
                            mDefaultPatientInfo = patientInfo;
                            mView.setPatient(mDefaultPatientInfo.name);
                            requestData(true);
                            break;
                        }
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "暂无就诊人数据");
            }
        }
    }

    /**
     * 切换就诊人
     */
    @Override
    public void clickChoosePatient() {
        // While merge mode is on, the patient picker stays closed until the user cancels merge
        // mode.
        if (mIsEdit) {
            ToastUtil.showToast(mContext, "正在进行合并支付，请取消后再操作");
        } else {
            IntentUtil.startChoosePatient(mContext, 1);
        }
    }

    /**
     * The hosting screen is closed only when the context is an Activity.
     */
    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public boolean isEdit() {
        return mIsEdit;
    }

    @Override
    public void requestData(boolean isRefresh) {
        // Every reload first leaves merge mode and hides the payment bar, so a fresh list never
        // starts with a selection.
        setEdit(false);
        mView.showEditView(false);
        try {
            // The pull-to-refresh indicator and the loading dialog are both stopped in onNext and
            // onError.
            starRefresh();
            LoadingDialog.showLoading(mContext);
            HttpUtil.getUnsettledOrders(String.valueOf(mDefaultPatientInfo.id), isRefresh).subscribe(new Subscriber<ResultInfo<List<SettleInfo>>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    stopRefresh();
                    e.printStackTrace();
                }

                @Override
                public void onNext(ResultInfo<List<SettleInfo>> resultInfo) {
                    stopRefresh();
                    LoadingDialog.hideLoading();

                    if (resultInfo != null) {
                        List<SettleInfo> list = resultInfo.result;
                        // An empty result shows the empty view and hides the merge action. A
                        // non-empty result replaces the adapter's data. A null result only stops
                        // the indicators.
                        if (Util.isCollectionEmpty(list)) {
                            mView.setEmptyView(true);
                            mView.showTogetherAction(false);
                        } else {
                            mView.setEmptyView(false);
                            mView.showTogetherAction(true);

                            refreshData(list);
                        }
                    }
                }
            });
        } catch (Exception e) {
            stopRefresh();
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void starRefresh() {
        // The view may have no refresh layout, so each toggle checks for null first.
        if (mView.getRefreshLayout() != null) {
            mView.getRefreshLayout().setRefreshing(true);
        }
    }

    private void stopRefresh() {
        if (mView.getRefreshLayout() != null) {
            mView.getRefreshLayout().setRefreshing(false);
        }
    }

    private void refreshData(List<SettleInfo> list) {
        // The whole list is replaced and redrawn, with no per-item change notifications.
        mView.getAdapter().setData(list);
        mView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 开启或取消合并支付
     */
    @Override
    public void clickEdit() {
        // Turning merge mode on only flips the flag. Turning it off goes through complete, which
        // also hides the payment bar. The button label is refreshed in both cases.
        if (!mIsEdit) {
            setEdit(true);
        } else {
            complete();
        }
        setRightText();
    }

    /**
     * 合并支付去支付
     */
    @Override
    public void clickPay() {
        // isChronicNext reflects the last onEditItemClick and starts as true, so paying with no
        // prior selection is not refused here.
        if (isChronicNext) {
            IntentUtil.startConfirmFastPay(mContext, mDefaultPatientInfo.id + "", amount, miAmount, selfAmount, orderNos, hasDrug, hasChronic);
        } else {
            ToastUtil.showToast(mContext, "慢性病药品费用不允许和其他费用一起合并支付，请重新选择！");
        }
    }

    /**
     * 合并支付编辑完成
     */
    @Override
    public void complete() {
        // Leaves merge mode, hides the bottom bar and switches the button label back.
        setEdit(false);
        mView.showEditView(false);
        setRightText();
    }

    /**
     * Leaving merge mode also calls resetData on the adapter after the redraw notification;
     * entering it keeps the adapter's current data.
     */
    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        mView.getAdapter().setIsEdit(mIsEdit);
        mView.getAdapter().notifyDataSetChanged();
        if (!mIsEdit) {
            mView.getAdapter().resetData();
        }
    }

    public void setRightText() {
        String rightText = getRightText();
        mView.setRightText(rightText);
    }

    private String getRightText() {
        // The label is the cancel text while merge mode is on and the merge text otherwise.
        String result = mContext.getString(R.string.txt_pay_together);
        if (mIsEdit) {
            result = mContext.getString(R.string.txt_pay_together_cancel);
        }
        return result;
    }

    // 切换就诊人
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
        if (event != null) {
            // The picked patient replaces the current one, and requestData then leaves merge mode
            // and reloads that patient's orders.
            mDefaultPatientInfo = event.info;
            mView.setPatient(mDefaultPatientInfo.name);

            requestData(true);
        }
    }

    /**
     * 刷新待结算列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSettleListEvent(Event.UpdateSettleListEvent event) {
        if (event != null) {
            // Merge mode is closed first, and event.isToast is passed on as the isRefresh argument
            // of the order request.
            complete();
            requestData(event.isToast);
        }
    }

    @Override
    public void subscribe() {
        // EventBus throws if this object is registered twice, so subscribe and unsubscribe have to
        // alternate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);

    }
}
