/*
 * Handles the login screen's actions: a login click reads the phone number and either the password
 * or the SMS code from the view, and passes them to LoginManager for password or code login
 * depending on the selected tab. Sending a code checks the number, asks the server for an SMS code
 * and runs a 60-second countdown on the send button. The login outcome arrives separately as a
 * LoginResultEvent over EventBus, so subscribe must be called before logging in. onDestory
 * unregisters the presenter and cancels any running countdown.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.ILoginContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.maintenance.MaintenanceNoticeUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;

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

public class LoginPresenter implements ILoginContract.IPresenter{
    private final int COUNT_DOWN = 60;
    //登录 0:密码登录 1:短信登录
    private int tab;
    private ILoginContract.IView mView;
    private Context mContext;
    private String mPhoneNumber; //手机号码
    private String mPassword;//密码
    private int mType;//发送短信验证码的场景
    //倒计时
    private Subscription mTimeSub;
    public LoginPresenter(ILoginContract.IView view, Context context) {
        mView = view;
        mContext = context;
        if(DJHealthApplication.APP_VERSION_DOCTOR) {
            MaintenanceNoticeUtil.getMainntanceNotice(context);
        }
    }

    @Override
    public void clickLogin() {
        if(tab == 0) {
            loginByPwd();
        } else if(tab == 1) {
            loginBySmscode();
        }
    }

    private void loginByPwd() {
        mPhoneNumber = mView.getPhoneNumber();
        mPassword = mView.getPassword();
        // Empty input stops the login with a toast; in the doctor build the prompt asks for a user
        // name rather than a phone number.
        if(StringUtil.isEmpty(mPhoneNumber)) {
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                ToastUtil.showToast(mContext,"请输入用户名");
            } else {
                ToastUtil.showToast(mContext,"请输入手机号码");
            }

            return;
        }
        if(StringUtil.isEmpty(mPassword)) {
            ToastUtil.showToast(mContext,"请输入密码");
            return;
        }
        // Nothing is returned here; the screen reacts only when a LoginResultEvent reaches
        // onLoginResultEvent.
        LoginManager.getInstance().login("86",mPhoneNumber,mPassword);
    }

    private void loginBySmscode() {
        mPhoneNumber = mView.getPhoneNumber();
        String smscode = getSmscode();
        if(StringUtil.isEmpty(mPhoneNumber)) {
            ToastUtil.showToast(mContext,"请输入手机号码");
            return;
        }
        if(StringUtil.isEmpty(smscode)) {
            ToastUtil.showToast(mContext,"请输入验证码");
            return;
        }
        // The phone number is only checked for emptiness here, not for the 11-character length
        // that checkPhone requires before a code is sent.
        LoginManager.getInstance().loginBySmscode(mContext,"86",mPhoneNumber,smscode,"");
    }

    @Override
    public void clickForgetPwd() {
        IntentUtil.startForgetPwd(mContext,2);
    }

    @Override
    public void clickRegister() {
        IntentUtil.startRegister(mContext,1);
    }

    @Override
    public void clickTab(int type) {
        tab = type;
    }

    @Override
    public void clickSend() {
        // The button text picks the branch, but both branches end in send, so a resend runs the
        // same validation, request and countdown.
        if(mView.getSendView().getText().toString().equals(mContext.getString(R.string.txt_send_again))) {
            sendAgain();
        }else {
            send();
        }

    }

    private String getPhoneNumber() {
        return mView.getPhoneNumber();
    }

    private String getSmscode() {
        return mView.getSmscodeView().getText().toString();
    }

    private void sendAgain() {
        send();
    }

    private void send() {
        String phone = getPhoneNumber();
        if(checkPhone(phone)) {
            requestSmscode(phone);
            countdown(COUNT_DOWN);
        }
    }

    public void countdown( final long count) {
        // Ticks 0, 1, 2, ... start immediately, one per second. take(count + 1) keeps 61 ticks for
        // count 60, and map turns them into 60 down to 0, so the button reads "60s" through "0s"
        // before onCompleted sets the final text.
        mTimeSub = Observable.timer(0, 1, TimeUnit.SECONDS).take((int)(count + 1)).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return count - aLong;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                mView.getSendView().setText(mContext.getString(R.string.txt_get_smscode_again));
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                mView.getSendView().setText(aLong + "s");
            }
        });
    }

    private boolean checkPhone(String phone) {
        if(StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(mContext,"请输入手机号码");
            return false;
        }
        // Only the length is checked: any 11-character input passes, and a 10-character one gets
        // the format toast.
        if(phone.length() != 11) {
            ToastUtil.showToast(mContext,"手机号码格式不正确");
            return false;
        }

        return true;
    }

    //请求短信验证码
    private void requestSmscode(String phone) {
        try {
            // Errors thrown while building the request are caught and only logged; a response
            // shows the sent toast through SendSmscodeSubscriber.
            HttpUtil.sendSmscode(mType,"86",phone)
                    .subscribe(new SendSmscodeSubscriber());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, and only while the presenter is registered through subscribe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResultEvent(Event.LoginResultEvent event) {
        if(event != null) {
            if(event.success) {
                // Success finishes the screen only when the context is an Activity, and the doctor
                // build opens home first; any failure shows the same wrong-credentials toast for
                // both login modes.
                if(mContext != null && mContext instanceof Activity) {
                    ToastUtil.showToast(mContext,"登录成功");
                    if(DJHealthApplication.APP_VERSION_DOCTOR) {
                        IntentUtil.startHome(mContext);
                    }
                    ((Activity)mContext).finish();
                }
            } else {
                ToastUtil.showToast(mContext,"账号或密码错误");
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

    @Override
    public void onDestory() {
        unsubscribe();
        // Cancelling the countdown stops ticks from writing to the send button after the screen is
        // destroyed.
        if(mTimeSub != null) {
            mTimeSub.unsubscribe();
            mTimeSub = null;
        }
    }

    private class SendSmscodeSubscriber extends Subscriber {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
        }

        @Override
        public void onNext(Object object) {
            ToastUtil.showToast(mContext,"短信验证码已发送");
        }
    }


}
