/*
 * Drives a two-step phone-number flow whose mode, set by setType, picks register() for type 1 or
 * findPassword() for type 2. The first step loads a picture verification code, checks the phone
 * and picture code, requests an SMS code and counts down on the send button. clickNext then opens
 * the completion screen with the phone, SMS code and type. On that screen, bindData stores those
 * values and clickComplete checks the password against a server-supplied pattern before
 * submitting. A success, or a login or common EventBus event, closes both registration activities,
 * and onDestory releases the bus, animator and timer.
 */
package com.dj.health.operation.presenter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;

import com.dj.health.R;
import com.dj.health.bean.PwdPattern;
import com.dj.health.bean.response.GetPicVerifyCodeRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IRegisterContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.ui.activity.RegisterActivity;
import com.dj.health.ui.activity.RegisterCompleteActivity;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.ActivitysManager;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.AnimUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class RegisterPresenter implements IRegisterContract.IPresenter {

	private Context mContext;
	private IRegisterContract.IView mView;
	private int mType;
	/**
	 * Rotation on the refresh view while a picture code loads; startAnmi cancels any old one
	 * first, so at most one runs.
	 */
	private ObjectAnimator animator;
	/**
	 * Latest picture-code response; its verify_token goes with the SMS request, so each refresh
	 * replaces the token sent.
	 */
	private GetPicVerifyCodeRespInfo verifyInfo;
	private final int COUNT_DOWN = 60;
	/**
	 * Default prefix until bindData overwrites it.
	 */
	private String mPrefix = "86";
	/**
	 * Blocks overlapping SMS requests; it is set when a request starts and cleared only by a
	 * failure or by the countdown ending, so sending does nothing for the whole countdown.
	 */
	private boolean isMsgSending = false;
	/**
	 * Kept so onDestory can stop a running countdown.
	 */
	private Subscription mTimeSub;
	/**
	 * Phone and SMS code come only from bindData; mPwd is read from the view just before
	 * submitting.
	 */
	private String mPhoneNumber;
	private String mSmscode;
	private String mPwd;
	/**
	 * Null until getPwdPattern's response arrives; while null, clickComplete skips the pattern
	 * check.
	 */
	private PwdPattern pwdPattern;


	public RegisterPresenter(Context context, IRegisterContract.IView view) {
		mContext = context;
		mView = view;
		// Fetched at construction so the rule is normally loaded before clickComplete.
		getPwdPattern();
	}

	@Override
	public void setType(int type) {
		mType = type;
		setTitle();
		// Loads the first picture code, so the view's refresh and image views must exist when this
		// is called.
		requestVerifycode();
	}

	private void setTitle() {
		// Any other type leaves the title and hint unchanged.
		switch (mType) {
			case 1:
				if (mView.getTitleView() != null) {
					mView.getTitleView().setText(mContext.getString(R.string.txt_input_phone));
				}
				if (mView.getHintView() != null) {
					mView.getHintView().setText(mContext.getString(R.string.txt_complete_register_hint));
				}
				break;
			case 2:
				if (mView.getTitleView() != null) {
					mView.getTitleView().setText(mContext.getString(R.string.txt_forget_password));
				}
				if (mView.getHintView() != null) {
					mView.getHintView().setText(mContext.getString(R.string.txt_complete_hint));
				}
				break;
		}
	}

	@Override
	public void bindData(String phone, String smscode, String prefix) {
		mPhoneNumber = phone;
		mSmscode = smscode;
		mPrefix = prefix;
	}

	@Override
	public void clickSend() {
		// The button label acts as state: the resend text routes through sendAgain, which calls
		// send the same way.
		if (mView.getSendView().getText().toString().equals(mContext.getString(R.string.txt_send_again))) {
			sendAgain();
		} else {
			send();
		}
	}

	private String getPhoneNumber() {
		return mView.getPhoneView().getText().toString();
	}

	private String getSmscode() {
		return mView.getSmscodeView().getText().toString();
	}

	private void sendAgain() {
		send();
	}

	private void send() {
		String phone = getPhoneNumber();
		if (checkPhone(phone)) {
			requestSmscode(phone);
		}
	}

	private boolean checkPhone(String phone) {
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showToast(mContext, "请输入手机号码");
			return false;
		}
		// Only the length is checked, so any 11 characters pass; the picture code must also be
		// non-empty.
		if (phone.length() != 11) {
			ToastUtil.showToast(mContext, "手机号码格式不正确");
			return false;
		}
		if (StringUtil.isEmpty(mView.getVerifyCode())) {
			ToastUtil.showToast(mContext, "请输入图片验证码");
			return false;
		}
		return true;
	}

	private void getPwdPattern() {
		try {
			// Errors are ignored, leaving pwdPattern null and the password unchecked.
			HttpUtil.getPwdPattern().subscribe(new Subscriber() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(Object o) {
					ResultInfo info = (ResultInfo) o;
					pwdPattern = (PwdPattern) info.result;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestSmscode(String phone) {
		try {
			if (!isMsgSending) {
				isMsgSending = true;
				LoadingDialog.showLoading(mContext).setMessage("");
				// The SMS request carries the picture code typed by the user together with the
				// token from the last picture-code response.
				HttpUtil.sendSmscodeByVerifcode(mType, mPrefix, phone, mView.getVerifyCode(), verifyInfo.verify_token).subscribe(new SendSmscodeSubscriber());
			}
		} catch (Exception e) {
			// the request never started, so release the sending state
			isMsgSending = false;
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}
	}

	private class SendSmscodeSubscriber extends Subscriber {


		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			// Clearing the flag lets the user retry at once instead of waiting for a countdown.
			isMsgSending = false;
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}

		@Override
		public void onNext(Object o) {
			ToastUtil.showToast(mContext, "短信验证码已发送");
			LoadingDialog.hideLoading();
			// isMsgSending stays true here; the countdown's onCompleted clears it.
			countdown(COUNT_DOWN);
		}
	}

	@Override
	public void clickNext() {
		// The phone and picture code are checked again; the SMS code only has to be non-empty.
		if (checkPhone(getPhoneNumber())) {
			if (StringUtil.isEmpty(getSmscode())) {
				ToastUtil.showToast(mContext, "请输入验证码");
				return;
			}
			IntentUtil.startRegisterComplete(mContext, getPhoneNumber(), getSmscode(), mType);
		}
	}

	private boolean checkRegister() {

		String name = mView.getUsername();
		String idno = mView.getIdno();
		mPwd = mView.getPwdView().getText().toString();
		// When Util.isZsy returns true, name and ID number are not required.
		if (!Util.isZsy(mContext)) {
			if (StringUtil.isEmpty(name)) {
				ToastUtil.showToast(mContext, "请输入姓名");
				return false;
			}
			if (StringUtil.isEmpty(idno)) {
				ToastUtil.showToast(mContext, "请输入身份证号");
				return false;
			}
		}

		if (StringUtil.isEmpty(mPwd)) {
			ToastUtil.showToast(mContext, "请输入密码");
			return false;
		}
		return true;
	}

	private void register() {
		try {
			if (checkRegister()) {
				// mPhoneNumber and mSmscode come from bindData, so it must be called on this
				// presenter before submitting.
				HttpUtil.register(mPrefix, mSmscode, mPhoneNumber, mPwd, mView.getUsername(), mView.getIdno()).subscribe(new RegisterSubscriber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findPassword() {
		try {
			mPwd = mView.getPwdView().getText().toString();
			// Unlike register, no checkRegister runs here; an empty password is rejected only if
			// the pattern check rejects it.
			HttpUtil.findPassword(mPrefix, mSmscode, mPhoneNumber, mPwd).subscribe(new RegisterSubscriber());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class RegisterSubscriber extends Subscriber {


		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(Object o) {
			// Any type other than 1 shows the password-reset message.
			if (mType == 1) {
				ToastUtil.showToast(mContext, "注册成功");
			} else {
				ToastUtil.showToast(mContext, "找回密码成功");
			}
			finishActivity();
		}
	}

	@Override
	public void clickComplete() {
		if (pwdPattern != null && pwdPattern.isIs_enabled()) {
			String pwd = mView.getPwdView().getText().toString();
			// Pattern.matches requires the whole password to match, not just a substring.
			if (!Pattern.matches(pwdPattern.getPwd_pattern(), pwd)) {
				ToastUtil.showToast(mContext, pwdPattern.getPwd_msg());
				return;
			}
		}

		if (mType == 1) {
			register();
		} else if (mType == 2) {
			findPassword();
		}
	}

	@Override
	public void clickRefresh() {
		requestVerifycode();
	}

	private void requestVerifycode() {
		try {
			startAnmi();
			HttpUtil.getPicVerifyCode().subscribe(new Subscriber() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					// The spinner is stopped on both error and success so it never keeps rotating.
					stopAnmi();
					e.printStackTrace();
				}

				@Override
				public void onNext(Object o) {
					stopAnmi();
					ResultInfo info = (ResultInfo) o;
					verifyInfo = (GetPicVerifyCodeRespInfo) info.result;
					// A null result keeps the old image on screen, but verifyInfo is now null.
					if (verifyInfo != null)
						mView.setVerifyImage(verifyInfo.verify_image);
				}
			});
		} catch (Exception e) {
			stopAnmi();
			e.printStackTrace();
		}
	}

	private void startAnmi() {
		stopAnmi();
		animator = AnimUtil.createRotateAnimator(mView.getRefreshView(), 500, 0, 360);
		if (animator != null) {
			animator.start();
		}
	}

	private void stopAnmi() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	public void countdown(final long count) {
		// With count 60, interval emits 0, 1, 2 and so on, starting immediately. take(61) keeps 0
		// to 60, and map turns them into 60 down to 0, so the label runs from 60s to 0s over about
		// 60 seconds before onCompleted.
		mTimeSub = Observable.interval(0L, 1L, TimeUnit.SECONDS).take((int) (count + 1)).map(new Func1<Long, Long>() {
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
				// Only the natural end of the countdown restores the resend label.
				isMsgSending = false;
				mView.getSendView().setText(mContext.getString(R.string.txt_get_smscode_again));
			}

			@Override
			public void onError(Throwable e) {
				isMsgSending = false;
				e.printStackTrace();
			}

			@Override
			public void onNext(Long aLong) {
				mView.getSendView().setText(aLong + "s");
			}
		});
	}

	@Override
	public void subscribe() {
		// Must be paired with unsubscribe, which onDestory calls, so the bus does not keep this
		// presenter.
		EventBus.getDefault().register(this);
	}

	@Override
	public void unsubscribe() {
		EventBus.getDefault().unregister(this);
	}

	private void finishActivity() {
		// The phone step and the completion step are both closed, whichever of them are open.
		for (Activity act : ActivitysManager.getActivities()) {
			if (act != null && act instanceof RegisterActivity) {
				if (!act.isFinishing()) {
					act.finish();
				}
			}
			if (act != null && act instanceof RegisterCompleteActivity) {
				if (!act.isFinishing()) {
					act.finish();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginResultEvent(Event.LoginResultEvent event) {
		if (event != null) {
			finishActivity();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommonEvent(Event.CommonEvent event) {
		if(event != null) {
			finishActivity();
		}
	}

	@Override
	public void onDestory() {
		unsubscribe();
		stopAnmi();
		// Stops the interval so it no longer writes to the send view after the screen is gone.
		if (mTimeSub != null) {
			mTimeSub.unsubscribe();
			mTimeSub = null;
		}
	}
}
