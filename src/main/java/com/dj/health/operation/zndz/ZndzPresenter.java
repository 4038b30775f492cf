/*
 * Runs a symptom self-check across several screens. It covers a body-part list on the parent
 * adapter, that part's symptom list on the child adapter, a question screen and a result screen.
 * bindData(gender) loads the parts for a gender, selects the first part and loads its symptoms,
 * and keeps symptom lists per part id. Tapping a symptom opens either the question screen or the
 * result screen, depending on the symptom's question flag. bindData(gender, info) fills
 * questionList, which clickSubmit later reads for the selected options, and bindData(request)
 * fetches diseases for the result screen. Body-part events from EventBus reach clickSection only
 * between subscribe() and unsubscribe().
 */
package com.dj.health.operation.zndz;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzQuestionInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.ui.activity.ZndzQuestionActivity;
import com.dj.health.ui.activity.ZndzResultActivity;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ZndzPresenter implements IZndzContract.IPresenter {
    /**
     * Kept until bindData passes a non-empty value, and sent with every part, symptom and question
     * request.
     */
    private String gender = "1";//默认性别
    private IZndzContract.IView mView;
    private Context mContext;
    /**
     * Keyed by part id; a list stored here is reused without another request until the gender
     * changes.
     */
    private HashMap<String,List<ZndzSymptomInfo>> symptomMap = new HashMap<>();//症状缓存
    /**
     * Set only by bindData(gender, info). requestQuestionData and clickSubmit read its id and
     * part_id, so that call has to come first.
     */
    private ZndzSymptomInfo symptomInfo;//点中的症状
    /**
     * Replaced by each question response. clickSubmit reads the isSelected flag of every option of
     * every question held here.
     */
    private List<ZndzQuestionInfo> questionList = new ArrayList<>();
    /**
     * Replaced by bindData(request). requestResultData returns at once when it is null.
     */
    private GetZndzRequestInfo requestInfo = new GetZndzRequestInfo();

    public ZndzPresenter(Context context, IZndzContract.IView view) {
        this.mContext = context;
        mView = view;

        // Listeners are attached only to adapters the view returns at construction time, so the
        // view must build its adapters before creating this presenter.
        initData();
    }

    private void initData(){
        if (mView.getParentAdater()!=null){
            mView.getParentAdater()
                    .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Tapping a part highlights it and loads its symptoms, from the cache
                            // when that part id was seen before.
                            final ZndzPartInfo info = (ZndzPartInfo) adapter.getData().get(position);
                            mView.getParentAdater().setSelectedPosition(position);

                            requestSymptomsData(info.id);
                        }
                    });
        }

        if (mView.getChildAdater()!=null){
            mView.getChildAdater()
                    .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final ZndzSymptomInfo info = (ZndzSymptomInfo) adapter.getData().get(position);
                            mView.getChildAdater().setSelectedPosition(position);

                            // With question == 0 the result screen opens directly with symptom id,
                            // gender and part id, and no content_ids. Any other value opens the
                            // question screen with this symptom.
                            if (info.question==0){//0：无问题需要获取结果界面，否则获取问题界面
                                if (info!=null){
                                    GetZndzRequestInfo resultRequest = new GetZndzRequestInfo();
                                    resultRequest.symptom_id = String.valueOf(info.id);
                                    resultRequest.gender = gender;
                                    resultRequest.part_id = info.part_id;

                                    IntentUtil.startZndzResult(mContext,resultRequest);
                                }
                            }else {
                                IntentUtil.startZndzQuestion(mContext,gender,info);
                            }
                        }
                    });
        }
    }

    @Override
    public void bindData(String gender) {
        // A null or empty gender keeps the current one. A different gender, for example "1" to
        // "2", clears the symptom cache because symptom lists are requested per gender. Parts are
        // re-requested in every case.
        if (!StringUtil.isEmpty(gender)){
            if (!gender.equals(this.gender)) symptomMap.clear();
            this.gender = gender;
        }

        requestPartData();
    }

    @Override
    public void bindData(String gender, ZndzSymptomInfo info) {
        this.gender = gender;
        this.symptomInfo = info;

        requestQuestionData();
    }

    @Override
    public void bindData(GetZndzRequestInfo info) {
        this.requestInfo = info;

        requestResultData();
    }

    @Override
    public void clickSubmit() {
        try{
            // Appends each selected option id followed by a comma, then cuts at the last comma.
            // With ids 3 and 7 selected, "3,7," becomes "3,7". With nothing selected, contentIds
            // stays "". Any exception is printed and the screen stays open.
            String contentIds = "";
            StringBuffer sb = new StringBuffer();

            if (!Util.isCollectionEmpty(questionList)){
                int len = questionList.size();
                for (int i=0;i<len;i++){
                    ZndzQuestionInfo question = questionList.get(i);
                    List<ZndzQuestionInfo.OptionsBean> optionList = question.options;

                    int size = optionList.size();
                    for (int j=0;j<size;j++){
                        ZndzQuestionInfo.OptionsBean option = optionList.get(j);
                        if (option.isSelected){
                            sb.append(option.id+",");
                        }
                    }
                }

                int indexEnd = sb.lastIndexOf(",");
                if (indexEnd>=0){
                    contentIds = sb.substring(0,indexEnd);
                }
            }

            // This local shadows the requestInfo field, which is left unchanged.
            GetZndzRequestInfo requestInfo = new GetZndzRequestInfo();
            requestInfo.content_ids = contentIds;
            requestInfo.symptom_id = String.valueOf(symptomInfo.id);
            requestInfo.gender = gender;
            requestInfo.part_id = symptomInfo.part_id;

            IntentUtil.startZndzResult(mContext,requestInfo);

            // Closes the question screen after launching the result screen, but only when the
            // context is an Activity.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clickSection(String id) {
        if (!StringUtil.isEmpty(id)){
            ZndzPartInfo info = new ZndzPartInfo();
            info.id = id;

            List<ZndzPartInfo> list = mView.getParentAdater().getData();
            int index = list.indexOf(info);
            if (index>=0 && index<=list.size()-1){

                mView.getParentAdater().setSelectedPosition(index);
                // Adapter data indexes leave out header views, but RecyclerView positions include
                // them. With one header, part index 2 scrolls to position 3.
                mView.getRecyclerView().smoothScrollToPosition(index
                        + mView.getParentAdater().getHeaderLayoutCount());// parent设置了HeaderView

                requestSymptomsData(id);
            }

            mView.showList(true);
        }
    }

    private void finish() {
        if (mContext!=null && mContext instanceof Activity)
            ((Activity) mContext).finish();
    }

    /**
     * 男女的部位选择数据
     */
    private void requestPartData() {
        try{
            // The dialog is hidden in onNext, in onError or in the catch, so every path closes it.
            LoadingDialog.showLoading(mContext);

            HttpUtil.getZndzParts(gender).subscribe(new Subscriber() {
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

                    ResultInfo<List<ZndzPartInfo>> resultInfo = (ResultInfo<List<ZndzPartInfo>>) response;
                    List<ZndzPartInfo> list = resultInfo.result;

                    // The parts list is replaced even when it is empty. In that case a toast is
                    // shown and no symptoms are loaded, so the child list keeps its previous data.
                    mView.getParentAdater().setNewData(list);


                    if (!Util.isCollectionEmpty(list)){
                        ZndzPartInfo info = list.get(0);//默认显示第一项对应的症状列表

                        mView.getParentAdater().setSelectedPosition(0);//第一项
                        requestSymptomsData(info.id);
                    }else {
                        ToastUtil.showToast(mContext,"查无数据");
                    }
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();

            e.printStackTrace();
        }
    }

    /**
     * 部位对应的症状列表
     */
    private void requestSymptomsData(final String partId) {
        try{
            // Clears the symptom highlight before new data arrives, so an index chosen under the
            // previous part is not carried over.
            mView.getChildAdater().setSelectedPosition(-1);//重置

            // On a cache hit the list is shown and no request or loading dialog is made.
            if (symptomMap.get(partId)!=null){//有缓存
                List<ZndzSymptomInfo> list = symptomMap.get(partId);
                mView.getChildAdater().setNewData(list);

                return;
            }

            LoadingDialog.showLoading(mContext);

            HttpUtil.getZndzSymptoms(gender,String.valueOf(partId)).subscribe(new Subscriber() {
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

                    ResultInfo<List<ZndzSymptomInfo>> resultInfo = (ResultInfo<List<ZndzSymptomInfo>>) response;
                    List<ZndzSymptomInfo> list = resultInfo.result;
                    mView.getChildAdater().setNewData(list);

                    //缓存
                    if (symptomMap.get(partId)==null){
                        symptomMap.put(partId,list);
                    }
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();

            e.printStackTrace();
        }
    }

    /**
     * 问题列表
     */
    private void requestQuestionData() {
        try{
            LoadingDialog.showLoading(mContext);

            HttpUtil.getZndzQuestions(gender,String.valueOf(symptomInfo.id))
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
                            LoadingDialog.hideLoading();

                            ResultInfo<List<ZndzQuestionInfo>> resultInfo = (ResultInfo<List<ZndzQuestionInfo>>) response;
                            List<ZndzQuestionInfo> list = resultInfo.result;

                            // The list is stored even when it is empty, so a later submit then
                            // sends no content ids. Questions are drawn only when the view is a
                            // ZndzQuestionActivity.
                            questionList = list;

                            if (Util.isCollectionEmpty(list)){
                                ToastUtil.showToast(mContext,"暂无数据");
                            }else {
                                if (mView!=null && mView instanceof ZndzQuestionActivity){
                                    ((ZndzQuestionActivity) mView).createViews(list);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            LoadingDialog.hideLoading();

            e.printStackTrace();
        }
    }

    /**
     * {gender：选择的性别；symptom_id：症状id；content_ids：问题答案id}
     * 请求数据
     */
    private void requestResultData() {
        try{
            // Sends gender, part id, symptom id and content_ids together. A non-empty result is
            // drawn only when the view is a ZndzResultActivity.
            if (requestInfo==null) return;

            LoadingDialog.showLoading(mContext);

            HttpUtil.getZndzDiseases(requestInfo.gender
                    ,requestInfo.part_id
                    ,requestInfo.symptom_id
                    ,requestInfo.content_ids)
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
                            LoadingDialog.hideLoading();

                            ResultInfo resultInfo = (ResultInfo) response;
                            List list = (List) resultInfo.result;

                            if (Util.isCollectionEmpty(list)){
                                ToastUtil.showToast(mContext,"暂无数据");
                            }else {
                                if (mView!=null && mView instanceof ZndzResultActivity){
                                    ((ZndzResultActivity) mView).createViews(list);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            LoadingDialog.hideLoading();

            e.printStackTrace();
        }
    }


    /**
     * 切换部位
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickBodySectionEvent(Event.ClickBodySectionEvent event){
        if (event!=null){
            // Runs on the main thread because of the MAIN thread mode. A null event is ignored.
            clickSection(event.id);
        }
    }

    @Override
    public void subscribe() {
        // Registration lets onClickBodySectionEvent receive events, and unsubscribe must balance
        // it when the view goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

}
