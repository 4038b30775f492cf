/*
 * Loads one chronic-prescription record by id and shows it, and maps three action buttons, by
 * index, to cancelling the record, applying for drugs and paying. bindData stores the id and
 * fetches the record. The last record fetched is kept in responseInfo so that checkPatient can
 * read its patient id. Cancelling first asks for confirmation. On success it marks the actions
 * with "-1", reloads the record and posts a CancelChronicEvent carrying the id.
 */
package com.dj.health.operation.presenter;

import android.content.Context;

import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IChronicDetailContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.ToastUtil;
import com.dj.health.views.dialog.TipsDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ChronicDetailPresenter implements IChronicDetailContract.IPresenter{

    private IChronicDetailContract.IView mView;
    private Context mContext;
    /**
     * Record id set by bindData and used both to fetch and to cancel.
     */
    private String id;
    /**
     * Latest record fetched. It stays null until a fetch succeeds with a non-null body.
     */
    SubmitChronicPrescReqInfo responseInfo;

    public ChronicDetailPresenter(IChronicDetailContract.IView view, Context mContext){
        this.mView = view;
        this.mContext = mContext;
    }

    @Override
    public void bindData(String id) {
        this.id = id;
        requestData();
    }

    /**
     * A null result or body leaves the view and responseInfo unchanged. Errors only hide the
     * loading dialog.
     */
    private void requestData(){
        try {
            LoadingDialog.showLoading(mContext);
            HttpUtil.getChronicPrescInfo(id).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();

                }

                @Override
                public void onNext(Object info) {
                    LoadingDialog.hideLoading();
                    ResultInfo<SubmitChronicPrescReqInfo> result = (ResultInfo<SubmitChronicPrescReqInfo>) info;
                    if(result != null && result.result != null){
                        SubmitChronicPrescReqInfo data = result.result;
                        responseInfo = data;
                        mView.setData(data);
                    }
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void clickAction(int index) {
        if(index == 0){
            // 取消订单
            cancelConfirm(id);
        } else if(index == 1){
            // 申请慢病订药
            checkPatient();
        } else if(index == 2){
            // 立即缴费
            IntentUtil.startFastPay(mContext);
        }
    }


    /**
     * Sends the loaded record's patient id, or an empty id if nothing has loaded yet. The apply
     * screen opens only on a successful check.
     */
    private void checkPatient(){
        try{
            String pid = "";
            if(responseInfo == null){
                pid = "";
            } else {
                pid = responseInfo.patient_id;
            }
            LoadingDialog.showLoading(mContext);
            // The anonymous subscriber needs a final copy of the id to pass to the apply screen.
            final String finalPid = pid;
            HttpUtil.checkChronicPatient(finalPid).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();

                }

                @Override
                public void onNext(Object info) {
                    LoadingDialog.hideLoading();
                    IntentUtil.startApplyChronic(mContext, finalPid);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }

    }


    /**
     * Only the OK button goes on to cancel. The cancel button just closes the dialog.
     */
    private void cancelConfirm(final String id){
        TipsDialog.showDialog(mContext)
                .hideLine()
                .setBtnClickListener(new TipsDialog.BtnClickListener() {
                    @Override
                    public void clickOk() {
                        cancel(id);
                    }
                    @Override
                    public void clickCancel() {
                    }
                })
                .bindData("确定取消订单吗？")
                .setCenter(true);
    }


    /**
     * On success the actions are marked "-1", the record is fetched again to show its new state,
     * and CancelChronicEvent with the id goes to any EventBus subscribers.
     */
    private void cancel(final String id){
        try{
            LoadingDialog.showLoading(mContext).setMessage("取消中...");
            HttpUtil.cancelChronicPresc(id).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();

                }

                @Override
                public void onNext(Object info) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext,"取消成功");
                    mView.showAction("-1");
                    requestData();
                    EventBus.getDefault().post(new Event.CancelChronicEvent(id));
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }








    /**
     * Both lifecycle hooks are empty, since this presenter holds no EventBus registration.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
