/*
 * Loads a result for a single symptom. bindData(request) stores the request and calls
 * getZndzResult with only its gender and symptom id. A non-empty result list goes to the view
 * through NewZndzResultActivity.setResult. Every other contract method is empty here, so this
 * presenter registers for no events and handles no part, symptom or question input.
 */
package com.dj.health.operation.zndz;

import android.app.Activity;
import android.content.Context;

import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.ui.activity.NewZndzResultActivity;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import rx.Subscriber;

public class ZndzResultPresenter implements IZndzContract.IPresenter {
    private IZndzContract.IView mView;
    private Context mContext;

    private GetZndzRequestInfo requestInfo = new GetZndzRequestInfo();

    public ZndzResultPresenter(Context context, IZndzContract.IView view) {
        this.mContext = context;
        mView = view;

        initData();
    }

    private void initData() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void bindData(String gender) {

    }

    @Override
    public void bindData(String gender, ZndzSymptomInfo symptomInfo) {

    }

    @Override
    public void bindData(GetZndzRequestInfo info) {
        // The stored request is read only by requestResultData. Passing null makes it return
        // before any loading dialog appears.
        this.requestInfo = info;

        requestResultData();
    }

    @Override
    public void clickSubmit() {

    }

    @Override
    public void clickSection(String id) {

    }

    private void finish() {
        if (mContext!=null && mContext instanceof Activity)
            ((Activity) mContext).finish();
    }

    /**
     * {gender：选择的性别；symptom_id：症状id；}
     * 请求数据
     */
    private void requestResultData() {
        try{
            // part_id and content_ids in the request are not sent by this presenter.
            if (requestInfo==null) return;

            LoadingDialog.showLoading(mContext);

            HttpUtil.getZndzResult(requestInfo.gender
                    ,requestInfo.symptom_id)
                    .subscribe(new Subscriber() {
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
                            // The dialog is hidden on success, on error and in the catch, so it is
                            // never left open by a finished request.
                            LoadingDialog.hideLoading();

                            ResultInfo resultInfo = (ResultInfo) response;
                            List list = (List) resultInfo.result;

                            // An empty or null list shows a toast instead of calling the view.
                            if (Util.isCollectionEmpty(list)){
                                ToastUtil.showToast(mContext,"暂无数据");
                            }else {
                                // Only a NewZndzResultActivity view receives the list. With any
                                // other view a non-empty result is dropped without notice.
                                if (mView!=null && mView instanceof NewZndzResultActivity){

                                    ((NewZndzResultActivity) mView).setResult(list);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            LoadingDialog.hideLoading();

            e.printStackTrace();
        }
    }
}
