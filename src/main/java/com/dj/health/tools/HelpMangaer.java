/*
 * Single shared holder for page URLs fetched from the server. Two URLs, keyed by the types
 * "center" and "informed_consent", are cached in fields and read back through getters. Other
 * methods fetch survey, appeal and full medical-record URLs once: they either post the URL as an
 * EventBus event or open it through IntentUtil.startAppeal. All requests are asynchronous, so the
 * cached getters return null until a response has arrived.
 */
package com.dj.health.tools;

import android.content.Context;

import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.CLog;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 页面Url管理
 */
public class HelpMangaer {

    /**
     * Created lazily by getInstance with double-checked locking; the lock taken is
     * MetadataManager.class.
     */
    private static HelpMangaer mInstance;

    /**
     * helpUrl is filled only for type "center" and infoUrl only for "informed_consent"; a later
     * response for the same type overwrites the earlier value.
     */
    private String helpUrl;
    private String infoUrl;

    private HelpMangaer() {
    }

    public static HelpMangaer getInstance() {
        if (mInstance == null) {
            synchronized (MetadataManager.class) {
                if (mInstance == null) {
                    mInstance = new HelpMangaer();

                }
            }
        }
        return mInstance;
    }


    /**
     * Starts both cache requests without waiting, so their responses may arrive in either order.
     */
    public void init() {
        initData("center");
        initData("informed_consent");
    }

    public void initData(final String type) {
        try {
            HttpUtil.getHelpUrl(type).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {

                    ResultInfo resultInfo = (ResultInfo) o;

                    if (resultInfo != null) {

                        // Types other than the two known keys are requested, but their result is
                        // discarded.
                        if ("center".equals(type)) {

                            helpUrl = (String) resultInfo.result;
                        } else if ("informed_consent".equals(type)) {

                            infoUrl = (String) resultInfo.result;
                        }

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestUrl(String type) {
        requestUrl(type, false);
    }

    /**
     * Same caching as initData, but also posts GetHelpUrlEvent with the type, URL and isNeedShow
     * for any type, including ones that are not cached.
     */
    public void requestUrl(final String type, final boolean isNeedShow) {
        try {
            HttpUtil.getHelpUrl(type).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {

                    ResultInfo resultInfo = (ResultInfo) o;

                    if (resultInfo != null) {
                        if ("center".equals(type)) {

                            helpUrl = (String) resultInfo.result;
                        } else if ("informed_consent".equals(type)) {

                            infoUrl = (String) resultInfo.result;
                        }
                        // The event is posted only for a non-null ResultInfo; on error no event is
                        // posted, so listeners must not wait on it.
                        EventBus.getDefault().post(new Event.GetHelpUrlEvent(type, (String) resultInfo.result, isNeedShow));
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last cached "center" URL, or null if none has arrived yet.
     */
    public String getHelpUrl(){
        return helpUrl;
    }

    public String getInfoUrl(){
        return infoUrl;
    }


    /**
     * Posts GetSurveyUrlEvent with the URL. If the ResultInfo is null, the loading dialog is still
     * hidden but nothing is posted.
     */
    public void requestSurveyUrl(Context context, String surveyId) {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getSurveyUrl(surveyId).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {

                    LoadingDialog.hideLoading();

                    ResultInfo resultInfo = (ResultInfo) o;

                    if (resultInfo != null) {
                        String result = (String) resultInfo.result;

                        EventBus.getDefault().post(new Event.GetSurveyUrlEvent(result));
                    }


                }
            });

        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    public void requestAppealUrl(final Context context, final String id, final String title) {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getAppealUrl(id).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {

                    LoadingDialog.hideLoading();

                    ResultInfo resultInfo = (ResultInfo) o;

                    if (resultInfo != null) {
                        // An empty or null title falls back to the default appeal title.
                        String titleStr = !StringUtil.isEmpty(title) ? title : "退费申诉";
                        CLog.e("申诉地址", (String) resultInfo.result);
                        // Opens the page with the URL and id, so the id given here is passed on to
                        // the screen.
                        IntentUtil.startAppeal(context, titleStr, (String) resultInfo.result, id);
                    } else {
                        ToastUtil.showToast(context, "获取数据异常");
                    }


                }
            });

        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    /**
     * Same flow as requestAppealUrl, but the title is always the fixed full medical-record title
     * and the title argument is not used.
     */
    public void requestAllMedicalUrl(final Context context, final String id, final String title) {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getAllMedicalUrl(id).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {

                    LoadingDialog.hideLoading();

                    ResultInfo resultInfo = (ResultInfo) o;

                    if (resultInfo != null) {
                        String titleStr = "全景病历";

                        CLog.e("全景病历", (String) resultInfo.result);
                        IntentUtil.startAppeal(context, titleStr, (String) resultInfo.result, id);
                    } else {
                        ToastUtil.showToast(context, "获取数据异常");
                    }


                }
            });

        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }
}
