/*
 * Shows the diseases and drug orders of a chronic-prescription request and submits it. bindData
 * must run before clickSubmit, which writes into the bound request. The drugs submitted are read
 * back from the view's drug layout tag rather than taken from the list first shown. Success posts
 * SubmitChronicEvent, which ChronicHistoryListPresenter uses to finish its own screen, then
 * finishes this activity.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;

import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IChronicDrugsContract;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ChronicDrugsPresenter implements IChronicDrugsContract.IPresenter{

    private IChronicDrugsContract.IView mView;
    private SubmitChronicPrescReqInfo mRequestInfo;
    private Context mContext;

    public ChronicDrugsPresenter(IChronicDrugsContract.IView view, Context mContext){
        this.mView = view;
        this.mContext = mContext;
    }

    @Override
    public void bindData(SubmitChronicPrescReqInfo mRequestInfo) {
        this.mRequestInfo = mRequestInfo;
        // A null request leaves both diseases and drugs unset in the view.
        if(this.mRequestInfo != null){
            setDiseasesData();
            mView.setDrugs(mRequestInfo.orders);
        }
    }

    private void finish(){
        if(mContext != null && mContext instanceof Activity){
            ((Activity) mContext).finish();
        }
    }


    @Override
    public void clickSubmit() {
        try {
            // The layout tag must hold a List of ChronicPrescInfo. Whatever the view keeps there
            // replaces the orders before sending. A null request or a wrong tag type throws into
            // the catch.
            mRequestInfo.orders = (List<ChronicPrescInfo>) mView.getLayoutDrugs().getTag();
            LoadingDialog.showLoading(mContext).setMessage("提交中...");
            HttpUtil.submitChronicPresc(mRequestInfo).subscribe(new Subscriber() {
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
                    ToastUtil.showToast(mContext,"提交成功");
                    EventBus.getDefault().post(new Event.SubmitChronicEvent());
                    finish();
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }



    /**
     * Joins the disease names with commas and no trailing comma, so names A, B and C give "A,B,C"
     * and a single name gives "A". A null or empty list leaves the view's diseases untouched.
     */
    private void setDiseasesData(){
        try{
            StringBuffer diseases = new StringBuffer();
            if(mRequestInfo != null && !Util.isCollectionEmpty(mRequestInfo.diseases)){
                int size = mRequestInfo.diseases.size();
                for(int i = 0;i<size;i++){
                    diseases.append(mRequestInfo.diseases.get(i).name);
                    if(i != size -1 ){
                        diseases.append(",");
                    }
                }
                mView.setDiseases(diseases.toString());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



}
