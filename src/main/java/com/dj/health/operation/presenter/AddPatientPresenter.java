/*
 * Collects a new patient's details and submits them with HttpUtil.createPatient. Typed fields are
 * read from the view only at save time. Id type, relationship, nation, card type and the infant
 * flag are written into the shared mReqInfo as the user picks them from DialogPlus lists built
 * from MetadataManager data. When that data is not cached, the click asks MetadataManager to fetch
 * it, and onGetMetedataResultEvent opens the list once a result event arrives, so subscribe must
 * have registered with EventBus first. Separately, an SMS code is sent with a 60-second countdown
 * on the send button, which onDestory stops.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.request.CreatePatientReqInfo;
import com.dj.health.constants.Constants;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IAddPatientContract;
import com.dj.health.tools.MetadataManager;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.Util;
import com.ha.cjy.common.util.ListUtil;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Event handlers fire only between subscribe and unsubscribe; onDestory calls unsubscribe itself,
 * so destroying also ends event delivery.
 */
public class AddPatientPresenter implements IAddPatientContract.IPresenter {

    private Context mContext;
    private IAddPatientContract.IView mView;
    /**
     * These lists are reassigned from MetadataManager on each matching click (mBabyData is rebuilt
     * locally), and showDialog's item handler takes the picked entry from them by position
     * whenever they are non-empty.
     */
    private List<BaseKeyVauleInfo> mCardTypeData;//证件类型
    private List<BaseKeyVauleInfo> mRelationData;//关系类型
    private List<BaseKeyVauleInfo> mNationData;//民族
    private List<BaseKeyVauleInfo> mCardData;//卡类型
    private List<BaseKeyVauleInfo> mBabyData;//是否新生儿

    /**
     * One request object lives for the whole presenter. Dialog picks write idType, relationship,
     * nation, cardType and infant into it, and clickSave overwrites the typed fields before
     * sending this same instance, so picks from an earlier save carry into a later one.
     */
    private CreatePatientReqInfo mReqInfo;
    //倒计时
    private final int COUNT_DOWN = 60;
    /**
     * Non-null and still subscribed means a countdown is running, which send() uses to refuse a
     * new code; RxJava's subscribe unsubscribes it after onCompleted and onDestory nulls it, and
     * either reopens sending.
     */
    private Subscription mTimeSub;

    /**
     * Starts the user-info request at once, so mView must already accept setData by the time the
     * response arrives.
     */
    public AddPatientPresenter(Context context, IAddPatientContract.IView view) {
        mContext = context;
        mView = view;
        initData();
    }

    private void initData() {
        mReqInfo = new CreatePatientReqInfo();
        getUserInfo();
    }

    @Override
    public void sendSmscode() {
        // The button label only chooses between sendAgain and send, and both end in send(), so the
        // running-countdown guard and the phone check apply to every tap.
        if (mView.getSendView().getText().toString().equals(mContext.getString(R.string.txt_send_again))) {
            sendAgain();
        } else {
            send();
        }
    }

    private void sendAgain() {
        send();
    }

    /**
     * A failed phone check, or a countdown still running, sends no code and starts no countdown.
     */
    private void send() {
        if (mTimeSub != null && !mTimeSub.isUnsubscribed()) {
            return;
        }
        String phone = mView.getPhoneNumber();
        //1.检测手机号码
        if (checkPhone(phone)) {
            //2.发送验证码
            requestSmscode(phone);
            //3.倒计时
            countdown(COUNT_DOWN);
        }
    }

    /**
     * 倒计时
     */
    public void countdown(final long count) {
        // interval emits 0, 1, 2… starting at once, take keeps count + 1 of them, and the map
        // turns each into count - tick. For 60 the button shows 60s, 59s … 0s over about 60
        // seconds, then onCompleted restores the resend label. Ticks arrive off the main thread,
        // and observeOn moves them back before the view is touched.
        mTimeSub = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((int) count + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return count - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        mView.getSendView()
                                .setText(mContext.getString(R.string.txt_send_again));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long seconds) {
                        mView.getSendView().setText(seconds + "s");
                    }
                });
    }

    /**
     * 检测手机格式
     *
     * @param phone
     * @return
     */
    private boolean checkPhone(String phone) {
        // Only emptiness and an exact length of 11 are tested, so a 10-character input gets the
        // format toast.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return false;
        }
        if (phone.length() != 11) {
            ToastUtil.show(mContext, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    @Override
    public void clickSave() {
        // check() stops at the first failing field with one toast. Only on success are the view's
        // texts copied into mReqInfo just before the request, and the earlier dialog picks are
        // sent along with them.
        if (check()) {
            try {
                mReqInfo.name = mView.getName();
                mReqInfo.idNo = mView.getIdNo();
                mReqInfo.cardNo = mView.getCardNo();
                mReqInfo.address = mView.getAddress();
                mReqInfo.phoneNumber = mView.getPhoneNumber();
                mReqInfo.address = mView.getAddress();
                mReqInfo.smsCode = mView.getSmscode();
                HttpUtil.createPatient(mReqInfo)
                        .subscribe(new CreatePatientSubscriber());
            } catch (Exception e) {
                // Exceptions thrown while building or subscribing the request are only printed;
                // the user sees no message.
                e.printStackTrace();
            }

        }
    }

    /**
     * check data
     *
     * @return
     */
    private boolean check() {
        // Fields are checked in a fixed order: name, phone, SMS code, card type, card number, id
        // type, id number, relationship. Id type and relationship can be satisfied only by a
        // dialog pick, while nation and infant are never required.
        if (StringUtil.isEmpty(mView.getName())) {
            ToastUtil.show(mContext, "请输入姓名");
            return false;
        }
        if (StringUtil.isEmpty(mView.getPhoneNumber())) {
            ToastUtil.show(mContext, "请输入手机号码");
            return false;
        }
        // When Util.isZsy(mContext) is true, the SMS code and card-type checks are skipped, so
        // saving works without sending a code.
        if (!Util.isZsy(mContext) && StringUtil.isEmpty(mView.getSmscode())) {
            ToastUtil.show(mContext, "请输入验证码");
            return false;
        }
        if (!Util.isZsy(mContext) && StringUtil.isEmpty(mReqInfo.cardType)) {
            ToastUtil.show(mContext, "请选择卡类型");
            return false;
        }
        if (StringUtil.isEmpty(mView.getCardNo())) {
            ToastUtil.show(mContext, "请输入卡号");
            return false;
        }
        if (mReqInfo.idType == null) {
            ToastUtil.show(mContext, "请选择证件类型");
            return false;
        }
        if (StringUtil.isEmpty(mView.getIdNo())) {
            ToastUtil.show(mContext, "请输入证件号码");
            return false;
        }
        if (mReqInfo.relationship == null) {
            ToastUtil.show(mContext, "请选择关系类型");
            return false;
        }
        return true;
    }

    @Override
    public void clickChooseCard() {
        // An empty cache triggers a fetch and returns without a dialog; the list then opens from
        // onGetMetedataResultEvent. The card-type, relationship and nation pickers follow the same
        // two-step path.
        mCardTypeData = requestData(Constants.IdType);
        if (com.ha.cjy.common.util.Util.isEmpty(mCardTypeData)) {
            MetadataManager.getInstance().getMetadata(Constants.IdType, false);
        } else {
            setDialogData(Constants.IdType, mCardTypeData);
        }
    }

    @Override
    public void clickChooseCardType() {
        mCardData = requestData(Constants.CardType);
        if (com.ha.cjy.common.util.Util.isEmpty(mCardData)) {
            MetadataManager.getInstance().getMetadata(Constants.CardType, false);
        } else {
            setDialogData(Constants.CardType, mCardData);
        }
    }

    private void setDialogData(String typeId, List<BaseKeyVauleInfo> list) {
        showDialog(typeId, list);
    }

    /**
     * Re-reads the cache for event.tag and opens that type's list, or toasts through showDialog if
     * the list is still empty. It fires for any such event while subscribed, even one this page
     * did not request. The field for that type still holds the empty result from the click, so the
     * item handler falls back to the list passed here. A tag that matches none of showDialog's
     * branches still opens a list, but a pick there only dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMetedataResultEvent(Event.GetMetedataResultEvent event) {
        if (event != null) {
            String type = event.tag;
            List<BaseKeyVauleInfo> list = requestData(type);
            setDialogData(type, list);
        }
    }

    /**
     * Any FaceCertifyResultEvent, or CommonEvent in the next handler, received while subscribed
     * closes the host activity without looking at the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceCertifyResultEvent(Event.FaceCertifyResultEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEvent(Event.CommonEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void clickChooseBaby() {
        // Builds a fixed two-entry list on each click: index 0 has code "0" labelled 否 and index 1
        // has code "1" labelled 是, so picking index 1 stores "1" in mReqInfo.infant.
        mBabyData = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            BaseKeyVauleInfo info = new BaseKeyVauleInfo();
            String label = "";
            if (i == 0) {
                info.code = "0";
                label = "否";
            }
            if (i == 1) {
                info.code = "1";
                label = "是";
            }
            info.name = label;
            mBabyData.add(info);
        }
        setDialogData(Constants.ISBABY, mBabyData);
    }

    @Override
    public void clickChooseRelation() {
        mRelationData = requestData(Constants.Relationship);
        if (com.ha.cjy.common.util.Util.isEmpty(mRelationData)) {
            MetadataManager.getInstance().getMetadata(Constants.Relationship, false);
        } else {
            setDialogData(Constants.Relationship, mRelationData);
        }
    }

    @Override
    public void clickChooseNation() {
        mNationData = requestData(Constants.Nation);
        if (com.ha.cjy.common.util.Util.isEmpty(mNationData)) {
            MetadataManager.getInstance().getMetadata(Constants.Nation, false);
        } else {
            setDialogData(Constants.Nation, mNationData);
        }
    }

    @Override
    public void onDestory() {
        unsubscribe();
        // Stopping the countdown keeps ticks away from a destroyed view, and nulling it lets
        // send() start a fresh one on this presenter.
        if (mTimeSub != null) {
            mTimeSub.unsubscribe();
            mTimeSub = null;
        }
    }

    private void showDialog(final String typeId, final List<BaseKeyVauleInfo> list) {
        if (com.ha.cjy.common.util.Util.isEmpty(list)) {
            ToastUtil.show(mContext, "暂无数据");
            return;
        }
        // Labels are taken in list order, so a clicked position indexes the same entry in list.
        final String items[] = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).name;
        }

        ListHolder holder = new ListHolder();
        DialogPlusBuilder builder = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setAdapter(new ArrayAdapter<String>(mContext,
                        R.layout.item_list_dialog, R.id.tv_item_name, items))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Starts from the passed list and swaps in the field's entry at the same
                        // position when that field is non-empty; the fallback covers the event
                        // path, where the field is still empty. Id type, relationship and nation
                        // store the whole entry, while card type and infant store only its code.
                        BaseKeyVauleInfo info = list.get(position);
                        if (typeId.equals(Constants.IdType)) {
                            if (!com.ha.cjy.common.util.Util.isEmpty(mCardTypeData)) {
                                info = mCardTypeData.get(position);
                            }
                            mView.setCardTypeText(info.name);
                            mReqInfo.idType = info;
                        } else if (typeId.equals(Constants.Relationship)) {
                            if (!com.ha.cjy.common.util.Util.isEmpty(mRelationData)) {
                                info = mRelationData.get(position);
                            }
                            mView.setRelationText(info.name);
                            mReqInfo.relationship = info;
                        } else if (typeId.equals(Constants.Nation)) {
                            if (!com.ha.cjy.common.util.Util.isEmpty(mNationData)) {
                                info = mNationData.get(position);
                            }
                            mView.setNationText(info.name);
                            mReqInfo.nation = info;
                        } else if (typeId.equals(Constants.CardType)) {
                            if (!com.ha.cjy.common.util.Util.isEmpty(mCardData)) {
                                info = mCardData.get(position);
                            }
                            mView.setCardText(info.name);
                            mReqInfo.cardType = info.code;
                        } else if (typeId.equals(Constants.ISBABY)) {
                            if (!com.ha.cjy.common.util.Util.isEmpty(mBabyData)) {
                                info = mBabyData.get(position);
                            }
                            mView.setBabyText(info.name);
                            mReqInfo.infant = info.code;
                        }
                        dialog.dismiss();
                    }
                })
                .setExpanded(false);
        // Dialog width is 0.8 of ScreenUtil.getScreenWidth(mContext), truncated to int: 1080 gives 864.
        double width = ScreenUtil.getScreenWidth(mContext) * 0.8;
        builder.setContentWidth((int) width)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .create()
                .show();
        // Runs after create().show() on the ListView that the holder inflated, resizing it through
        // ListUtil; the cast relies on ListHolder's view being a ListView.
        ListUtil.setListViewHeight((ListView) holder.getInflatedView(), 10);
    }

    /**
     * Only reads what MetadataManager already holds. The result may be null or empty, which each
     * caller handles through isEmpty or through showDialog's toast.
     */
    private List<BaseKeyVauleInfo> requestData(String type) {
        return MetadataManager.getInstance().getData(type);
    }

    /*****************************Event********************************************/
    @Override
    public void subscribe() {
        // Must run before any picker relies on a metadata fetch, or the list opened by
        // onGetMetedataResultEvent never appears.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    private void finish() {
        // Closes the host only when the Context is an Activity; with any other Context the page
        // stays open.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
    private void getUserInfo() {
        try {
            HttpUtil.getUserInfo()
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The ResultInfo's result is cast to UserInfo. A null result changes
                            // nothing; otherwise it is saved in LoginManager and shown through
                            // mView.setData. Errors are only printed.
                            UserInfo userInfo = (UserInfo) ((ResultInfo) o).result;
                            if(userInfo != null){
                                LoginManager.getInstance().setUserInfo(userInfo);
                                mView.setData(userInfo);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送短信验证码
     *
     * @param phone
     */
    private void requestSmscode(String phone) {
        try {

            // The code type and prefix arguments are fixed here. send() starts the countdown right
            // after this call whether or not the request succeeds, and a failure is only printed.
            HttpUtil.sendSmscode(4, "86", phone)
                    .subscribe(new SendSmscodeSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SendSmscodeSubscriber extends Subscriber {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(Object o) {
            ToastUtil.show(mContext, "短信验证码已发送");
        }
    }

    class CreatePatientSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(Object o) {
            // On success it toasts and posts RefreshPatientListEvent built from mReqInfo; errors
            // are only printed, with no message to the user.
            ToastUtil.show(mContext, "保存成功");
            EventBus.getDefault().post(new Event.RefreshPatientListEvent(mReqInfo));
        }
    }
}
