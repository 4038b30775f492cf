/*
 * Builds the tab's rows from a feature list chosen by build, and sends each row's tap through one
 * switch to a screen opener or a help-page request. bindData clears and refills both the view's
 * container and its row list, so it can run again. subscribe registers with EventBus, so that
 * user-info updates refresh the header and help or survey addresses, which arrive as events, open
 * in a web page. unsubscribe must pair with it.
 */
package com.dj.health.operation.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.BuildConfig;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.UserInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IPersonalCenterFgPresenter;
import com.dj.health.tools.HelpMangaer;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.StringUtil;
import com.ha.cjy.common.util.GlideUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal centre: the user, the entries of the build (one row each, by feature code, put into
 * the view's container), the version and log out. Help pages open in a web page once the server
 * gives their address.
 */
public class PersonalCenterFgPresenter implements IPersonalCenterFgPresenter.IPresenter {
    /**
     * Feature codes double as indexes into the personal_center_features string array, so each code
     * must stay in range and in that array's order; for example, FEATURE_MY_ADDRESS 7 shows
     * names[7].
     */
    public static final int FEATURE_PATIENT_MANAGER = 0;
    public static final int FEATURE_APPOINTMENTS = 1;
    public static final int FEATURE_IMGTEXT_RESERVATION = 2;
    public static final int FEATURE_VIDEO_RESERVATION = 3;
    public static final int FEATURE_CHARGE = 4;
    public static final int FEATURE_FAST_PAY = 5;
    public static final int FEATURE_SERVICE = 6;
    public static final int FEATURE_MY_ADDRESS = 7;
    public static final int FEATURE_MY_FOCUS = 8;
    public static final int FEATURE_COLLECT = 9;
    public static final int FEATURE_HELP = 10;
    public static final int FEATURE_PRIVATE = 11;
    public static final int FEATURE_CHANGE_PASSWORD = 12;
    public static final int FEATURE_FEEDBACK = 13;
    public static final int FEATURE_DOCTOR_WORK = 14;

    /**
     * This order is the order of the rows on screen in the patient build, and FEATURE_DOCTOR_WORK
     * is not in it.
     */
    private static final int[] PATIENT_FEATURES = {FEATURE_PATIENT_MANAGER, FEATURE_APPOINTMENTS,
            FEATURE_IMGTEXT_RESERVATION, FEATURE_VIDEO_RESERVATION, FEATURE_CHARGE, FEATURE_FAST_PAY, FEATURE_SERVICE,
            FEATURE_MY_ADDRESS, FEATURE_MY_FOCUS, FEATURE_COLLECT, FEATURE_HELP, FEATURE_PRIVATE,
            FEATURE_CHANGE_PASSWORD, FEATURE_FEEDBACK};
    /**
     * The doctor build shows its work entry first, then the four entries it shares with the
     * patient build.
     */
    private static final int[] DOCTOR_FEATURES = {FEATURE_DOCTOR_WORK, FEATURE_HELP, FEATURE_PRIVATE,
            FEATURE_CHANGE_PASSWORD, FEATURE_FEEDBACK};

    private Context mContext;
    private IPersonalCenterFgPresenter.IView mView;

    public PersonalCenterFgPresenter(Context context, IPersonalCenterFgPresenter.IView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void bindData() {
        setUsetInfo();
        mView.setVersion("V" + BuildConfig.VERSION_NAME);
        // The doctor-notify button is shown only in the doctor build.
        mView.getDoctorNotifyButton().setVisibility(DJHealthApplication.APP_VERSION_DOCTOR ? View.VISIBLE : View.GONE);
        LinearLayout container = mView.getLayoutContainer();
        // Both the container and the view's row list are emptied first, so a second bindData
        // rebuilds the rows instead of adding another set.
        container.removeAllViews();
        mView.getLayoutViews().clear();
        // The names are looked up by feature code, not by row position, so the doctor build's
        // first row shows names[14].
        String[] names = mContext.getResources().getStringArray(R.array.personal_center_features);
        // feature is final, so each click listener keeps its own row's code.
        for (final int feature : DJHealthApplication.APP_VERSION_DOCTOR ? DOCTOR_FEATURES : PATIENT_FEATURES) {
            // The row is inflated against the container without attaching, so that the layout
            // params apply; addView below attaches it.
            TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_personal_center, container, false);
            row.setText(names[feature]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAction(feature);
                }
            });
            container.addView(row);
            mView.getLayoutViews().add(row);
        }
    }

    @Override
    public void setUsetInfo() {
        // With no user, the name and card fields are empty and the default avatar shows, while the
        // phone still comes from the account.
        UserInfo user = LoginManager.getInstance().getUser();
        mView.getUserName().setText(user != null ? user.userName : "");
        mView.getCardno().setText(user != null ? user.cardNumber : "");
        GlideUtil.loadImage(mContext, mView.getUserAvatar(), user != null ? user.avatarUrl : null, R.drawable.default_avatar);
        mView.getUserPhone().setText(LoginManager.getInstance().getAccount());
        mView.setCertifyText();
    }

    @Override
    public void clickAction(int feature) {
        // Codes outside 0 to 14 reach default and do nothing. FEATURE_COLLECT opens its list
        // directly, and every other code goes through its own click method.
        switch (feature) {
            case FEATURE_PATIENT_MANAGER:
                clickPatientManager();
                break;
            case FEATURE_APPOINTMENTS:
                clickAppointments();
                break;
            case FEATURE_IMGTEXT_RESERVATION:
                clickImgTextReservation();
                break;
            case FEATURE_VIDEO_RESERVATION:
                clickVideoReservation();
                break;
            case FEATURE_CHARGE:
                clickCharge();
                break;
            case FEATURE_FAST_PAY:
                clickFastPay();
                break;
            case FEATURE_SERVICE:
                clickService();
                break;
            case FEATURE_MY_ADDRESS:
                clickMyAddress();
                break;
            case FEATURE_MY_FOCUS:
                clickMyFocus();
                break;
            case FEATURE_COLLECT:
                IntentUtil.startCollectList(mContext);
                break;
            case FEATURE_HELP:
                clickHelp();
                break;
            case FEATURE_PRIVATE:
                clickPrivate();
                break;
            case FEATURE_CHANGE_PASSWORD:
                clickChangePassword();
                break;
            case FEATURE_FEEDBACK:
                clickFeedback();
                break;
            case FEATURE_DOCTOR_WORK:
                clickDoctorWork();
                break;
            default:
                break;
        }
    }

    @Override
    public void clickPatientManager() {
        IntentUtil.startPatientManager(mContext);
    }

    @Override
    public void clickAppointments() {
        IntentUtil.startAppointments(mContext);
    }

    @Override
    public void clickImgTextReservation() {
        IntentUtil.startImgTextReservation(mContext);
    }

    @Override
    public void clickVideoReservation() {
        IntentUtil.startVideoReservation(mContext);
    }

    @Override
    public void clickCharge() {
        IntentUtil.startCharge(mContext);
    }

    @Override
    public void clickFastPay() {
        IntentUtil.startFastPay(mContext);
    }

    @Override
    public void clickService() {
        IntentUtil.startFastConsult(mContext);
    }

    @Override
    public void clickMyAddress() {
        IntentUtil.startMyAddress(mContext, 0);
    }

    @Override
    public void clickMyFocus() {
        IntentUtil.startMyFocus(mContext);
    }

    @Override
    public void clickHelp() {
        // The type string passed here is the one helpTitle matches to pick the page's title. The
        // page only opens when a GetHelpUrlEvent with isNeedShow and a non-empty url arrives.
        HelpMangaer.getInstance().requestUrl("center", true);
    }

    @Override
    public void clickPrivate() {
        HelpMangaer.getInstance().requestUrl("privacy", true);
    }

    @Override
    public void clickFeedback() {
        HelpMangaer.getInstance().requestUrl("feedback", true);
    }

    @Override
    public void clickVersion() {
        HelpMangaer.getInstance().requestUrl("version", true);
    }

    @Override
    public void clickChangePassword() {
        IntentUtil.startChangePassword(mContext);
    }

    @Override
    public void clickLogout() {
        LoginManager.getInstance().logout();
    }

    /**
     * Doctor build only, as are the three switches below.
     */
    @Override
    public void clickDoctorWork() {
    }

    @Override
    public void openImgtext(boolean isOpen) {
    }

    @Override
    public void openVideo(boolean isOpen) {
    }

    @Override
    public void openDoctorNotify(boolean isOpen) {
    }

    /**
     * Runs on the main thread because it writes view text, and is delivered only while subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(Event.UpdateUserInfoEvent event) {
        setUsetInfo();
    }

    /**
     * A help page asked for with isNeedShow opens in a web page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHelpUrlEvent(Event.GetHelpUrlEvent event) {
        // A help address fetched without showing, or an empty url, opens nothing.
        if (event.isNeedShow && !StringUtil.isEmpty(event.url)) {
            IntentUtil.startWebView(mContext, helpTitle(event.type), event.url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSurveyUrlEvent(Event.GetSurveyUrlEvent event) {
        if (!StringUtil.isEmpty(event.url)) {
            IntentUtil.startWebView(mContext, mContext.getString(R.string.txt_survey), event.url);
        }
    }

    /**
     * Maps a help type to its page title; a type it does not know gives an empty title.
     */
    private String helpTitle(String type) {
        if ("center".equals(type)) {
            return mContext.getString(R.string.txt_help_center);
        } else if ("privacy".equals(type)) {
            return mContext.getString(R.string.txt_privacy);
        } else if ("informed_consent".equals(type)) {
            return mContext.getString(R.string.txt_informed_consent);
        } else if ("feedback".equals(type)) {
            return mContext.getString(R.string.txt_feedback);
        } else if ("version".equals(type)) {
            return mContext.getString(R.string.txt_version_desc);
        }
        return "";
    }

    @Override
    public void subscribe() {
        // Must be called before the requests whose answers come as events, or those events are
        // missed. Pairing it with unsubscribe lets the bus drop its reference to this presenter
        // and its Context.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
