/*
 * Builds RxJava 1 transformers that run a ResultInfo request stream on the io scheduler, deliver
 * its results on the Android main thread and turn failed responses into stream errors. The four
 * public transformers all delegate to applyTransformer and differ only in whether they retry and
 * whether they check the success flag. The two private ones, reached through the getters, judge
 * failure by error.code instead, log and toast the server message, and pass upstream errors to
 * DealException.handleException. The transformers are raw types, so each caller's stream must emit
 * ResultInfo items or the casts fail at runtime.
 */
package com.dj.drawbill.tools.http;

import com.dj.drawbill.utils.CLog;
import com.ha.cjy.common.ui.base.BaseApplication;
import com.ha.cjy.common.util.JsonUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.http.ApiExection;
import com.ha.cjy.common.util.http.ApiThrowable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyTransformerUtil {
	/**
	 * Passed to retry() as a count of resubscriptions: with 3, a failing source is subscribed up
	 * to four times in all before its error reaches the subscriber.
	 */
	private final static int RETRY_DELAY = 3;
	public final static Observable.Transformer delayedCheckedTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			return applyTransformer(observable, RETRY_DELAY, true);
		}
	};
	public final static Observable.Transformer checkedTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			return applyTransformer(observable, 0, true);
		}
	};
	public final static Observable.Transformer delayedUncheckedTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			return applyTransformer(observable, RETRY_DELAY, false);
		}
	};
	public final static Observable.Transformer uncheckedTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			return applyTransformer(observable, 0, false);
		}
	};

	@SuppressWarnings("unchecked")
	private static Observable applyTransformer(Object observable, int retryDelay, boolean checked) {
		Observable stream = ((Observable<ResultInfo>) observable);
		if (retryDelay != 0) {
			stream = stream.retry(retryDelay);
		}

		// Subscribing and unsubscribing happen on io, while everything after observeOn, including
		// the check below and the subscriber's callbacks, runs on the main thread.
		stream = stream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
		if (checked) {
			stream = stream.flatMap(new Func1<ResultInfo, Observable<ResultInfo>>() {
				@Override
				public Observable<ResultInfo> call(ResultInfo resultInfo) {
					// An exception thrown inside the flatMap function is delivered to the
					// subscriber as onError with code -1001, not as a crash.
					if (resultInfo == null){
						throw new ApiExection(-1001);
					} else if (!resultInfo.success) {
						// A response with success false becomes an ApiThrowable carrying the
						// server's code and message, so the subscriber's onNext is never called
						// for it.
						ErrorInfo errorInfo = resultInfo.error;
						return Observable.error(new ApiThrowable(errorInfo.code,
								errorInfo.message));
					} else {
						return Observable.just(resultInfo);
					}
				}
			});
		}
		return stream;
	}

	/**
	 * Unlike applyTransformer, success here means error is null or error.code is 0, and the
	 * success flag is ignored. doOnError sits above the flatMap, so DealException only sees errors
	 * from the source stream, such as network failures, not the ApiThrowable created below. This
	 * differs from toastErrorTransformer only in passing true.
	 */
	private final static Observable.Transformer silentErrorTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			Observable<ResultInfo> stream = ((Observable<ResultInfo>) observable);
			return stream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(new Action1<Throwable>() {

						@Override
						public void call(Throwable e) {
							DealException.handleException(e, true);
						}
					}).flatMap(new Func1<ResultInfo, Observable<ResultInfo>>() {
						@Override
						public Observable<ResultInfo> call(ResultInfo resultInfo) {
							if (resultInfo == null){
								throw new ApiExection(-1001);
							}
							// Every non-null response is logged as JSON under the tag "ResultInfo"
							// before it is judged.
							CLog.d("ResultInfo", JsonUtil.toJson(resultInfo));
							ErrorInfo errorInfo = resultInfo.error;
							// For example, error null or {code 0} passes the response on, while
							// {code 5, message "x"} toasts "x" and then emits ApiThrowable(5,
							// "x").
							if (errorInfo == null || errorInfo.code == 0) {
								return Observable.just(resultInfo);
							} else {
								// The toast runs on the main thread because observeOn comes
								// earlier in the chain. It uses the application instance, so no
								// activity is held, and an empty message shows no toast.
								if (!StringUtil.isEmpty(errorInfo.message))
									ToastUtil.show(BaseApplication.getInstance(),
											errorInfo.message);
								return Observable.error(new ApiThrowable(errorInfo.code,
										errorInfo.message));
							}
						}
					});
		}
	};
	/**
	 * Same chain as silentErrorTransformer, except that upstream errors go to
	 * DealException.handleException with false.
	 */
	private final static Observable.Transformer toastErrorTransformer = new Observable.Transformer() {

		@Override
		public Object call(Object observable) {
			Observable<ResultInfo> stream = ((Observable<ResultInfo>) observable);
			return stream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(new Action1<Throwable>() {

						@Override
						public void call(Throwable e) {
							DealException.handleException(e, false);
						}
					}).flatMap(new Func1<ResultInfo, Observable<ResultInfo>>() {
						@Override
						public Observable<ResultInfo> call(ResultInfo resultInfo) {
							if (resultInfo == null){
								throw new ApiExection(-1001);
							}
							CLog.d("ResultInfo", JsonUtil.toJson(resultInfo));
							ErrorInfo errorInfo = resultInfo.error;
							if (errorInfo == null || errorInfo.code == 0) {
								return Observable.just(resultInfo);
							} else {
								if (!StringUtil.isEmpty(errorInfo.message))
									ToastUtil.show(BaseApplication.getInstance(),
											errorInfo.message);
								return Observable.error(new ApiThrowable(errorInfo.code,
										errorInfo.message));
							}
						}
					});
		}
	};

	/**
	 * Both getters return the same shared instance on every call, so callers compose with one
	 * static transformer object.
	 */
	public final static Observable.Transformer getToastErrorTransformer() {
		return toastErrorTransformer;
	}

	public final static Observable.Transformer getSilentErrorTransformer() {
		return silentErrorTransformer;
	}
}
