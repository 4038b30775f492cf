/*
 * Drives the home screen. It maps bottom-tab ids to ViewPagerSlide pages and gates the message and
 * personal-center tabs behind login. It also reacts to EventBus events for unread counts, logout,
 * network state and custom IM messages. The IndexBottomNavView constructor wires tab clicks and
 * schedules an IMMsgListenerTask timer 3 seconds later. The RadioGroup constructor does neither
 * and leaves tabView unset. subscribe registers a connectivity receiver and EventBus, and
 * unsubscribe stops the timer and unregisters both, so the two are called as a pair.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.RadioGroup;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.IMMsgInfo;
import com.dj.health.broadcast.UpdateNetWorkBroadcast;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.im.IMMsgListenerTask;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.maintenance.MaintenanceNoticeUtil;
import com.dj.health.ui.activity.ChatActivity;
import com.dj.health.ui.activity.HomeActivity;
import com.dj.health.ui.activity.NewLoginActivity;
import com.dj.health.ui.activity.NewVideoConsultActivity;
import com.dj.health.ui.fragment.MessageFragment;
import com.dj.health.utils.JsonUtil;
import com.dj.health.views.IndexBottomNavView;
import com.dj.health.views.dialog.CallPatientDialog;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.health.views.dialog.NetworkHintDialog;
import com.ha.cjy.common.ui.ActivitysManager;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.ViewPagerSlide;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.app.PackageUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter implements IBasePresenter {
    private Context mContext;
    private ViewPagerSlide mViewpager;
    private UpdateNetWorkBroadcast updateNetWorkBroadcast;
    /**
     * One-shot flag set by a logout when APP_VERSION_DOCTOR is false. The next refused tap on the
     * personal-center tab skips the login dialog and clears it.
     */
    private boolean mClickOutLoginAction = false;
    private IMMsgListenerTask timeTask;
    /**
     * Id of the tab actually shown. A login-gated tab that is refused restores the bar to this id.
     */
    private int mCurrentPosition = R.id.tab_home;
    private IndexBottomNavView tabView;

    public HomePresenter(Context context, ViewPagerSlide viewPagerSlide, RadioGroup radioGroup) {
        mContext = context;
        mViewpager = viewPagerSlide;
        DJHealthApplication.getInstance().bindMsgHandler();
        MaintenanceNoticeUtil.getMainntanceNotice(context);
    }

    public HomePresenter(Context context, ViewPagerSlide viewPagerSlide, IndexBottomNavView navView) {
        mContext = context;
        mViewpager = viewPagerSlide;
        tabView = navView;
        tabView.setCallback(new IndexBottomNavView.OnClickTabCallback(){
            @Override
            public void clickTab(int id) {
                check(id);
            }
        });
        DJHealthApplication.getInstance().bindMsgHandler();
        MaintenanceNoticeUtil.getMainntanceNotice(context);
        init();
    }

    private void init() {
        // Delays the timer 3*1000 ms, that is 3 seconds. Posting through the view pager runs it on
        // the UI thread.
        mViewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTimeTask();
            }
        },3*1000);
    }

    private void startTimeTask() {
        // Created lazily and reused. unsubscribe drops it, so a later start builds a fresh task.
        if(timeTask == null){
            timeTask = new IMMsgListenerTask();
        }
        timeTask.startTimer();
    }

    /**
     * Tab ids map to pages 0 to 3 in the order home, consult, message, personal center.
     * setCurrentItem with false switches without animation.
     */
    public void check(int id) {
        switch (id) {
            case R.id.tab_home:
                mViewpager.setCurrentItem(0, false);
                mCurrentPosition = id;
                break;
            case R.id.tab_consult:
                mViewpager.setCurrentItem(1, false);
                mCurrentPosition = R.id.tab_consult;
                break;
            case R.id.tab_message:
                if (LoginManager.getInstance().isLogin()) {
                    mViewpager.setCurrentItem(2, false);
                    mCurrentPosition = R.id.tab_message;
                    try {
                        if(mContext instanceof HomeActivity){
                            List<BaseFragment> fragments = ((HomeActivity) mContext).getFragments();
                            if (!Util.isEmpty(fragments)) {
                                // Assumes the message fragment sits at index 2 of HomeActivity's
                                // fragments, matching its page index. A wrong cast or index is
                                // caught and printed.
                                MessageFragment messageFragment = (MessageFragment) fragments.get(2);
                                if(messageFragment!=null){
                                    messageFragment.refreshData();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    LoginDialog.showDialog(mContext);
                    // The user is not logged in, so the pager stays put and the bar is re-checked
                    // to the previous tab instead of the refused one.
                    tabView.check(mCurrentPosition);
                }
                break;
            case R.id.tab_personal_center:
                if (LoginManager.getInstance().isLogin()) {
                    mViewpager.setCurrentItem(3, false);
                    mCurrentPosition = R.id.tab_personal_center;
                } else {
                    if (!mClickOutLoginAction) {
                        LoginDialog.showDialog(mContext);
                    } else {
                        mClickOutLoginAction = false;
                    }
                    tabView.check(mCurrentPosition);
                }
                break;
        }
    }

    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void registerBroadcat() {
        updateNetWorkBroadcast = new UpdateNetWorkBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver only accepts broadcasts from senders holding the permission named after the
        // package plus ".permission".
        String permission = PackageUtil.getPackageName(mContext)+".permission";
        mContext.registerReceiver(updateNetWorkBroadcast, filter, permission, null);
    }

    public void unRegisterBroadcast() {
        // Skipped when registerBroadcat never ran, since unregistering an unknown receiver throws.
        if (updateNetWorkBroadcast != null) {
            mContext.unregisterReceiver(updateNetWorkBroadcast);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgNoticeEvent(Event.MsgNoticeEvent event) {
        // The unread-count badge is only updated when APP_VERSION_DOCTOR is true.
        if(!DJHealthApplication.APP_VERSION_DOCTOR){
            return;
        }
        if(event!=null){
            int count = event.count ;
            tabView.setCount(count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabSwitchEvent(Event.HomeTabSwitchEvent event) {
        // Ignores the event's fields and always shows the consult tab;
        // IndexFgPresenter.clickSearch posts this event.
        tabView.check(R.id.tab_consult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(Event.LogoutEvent event) {
        // In the doctor build, the top activity is replaced by the login screen unless it is
        // already NewLoginActivity. Otherwise the flag is set and the home tab is checked.
        if (DJHealthApplication.APP_VERSION_DOCTOR) {
            Activity activity = ActivitysManager.getInstance().getTopActivity();
            if(activity!=null && !(activity instanceof NewLoginActivity))  {
                IntentUtil.startLogin(activity);
                activity.finish();
            }
        }else {
            mClickOutLoginAction = true;
            tabView.check(R.id.tab_home);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNetWorkEvent(Event.UpdateNetWorkEvent event) {
        if (event != null) {
            if (!event.enable) {
                // A lost connection shows the hint over the top activity; a restored one dismisses
                // it.
                NetworkHintDialog.showDialog(ActivitysManager.getInstance().getTopActivity());
            } else {
                NetworkHintDialog.dismissDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomMsgInfoEvent(Event.CustomMsgInfoEvent event) {
        // Custom messages are handled only when APP_VERSION_DOCTOR is false.
        if (DJHealthApplication.APP_VERSION_DOCTOR) {
            return;
        }
        if (event != null) {
            // The message content is JSON parsed into IMMsgInfo, and only type "action" is acted
            // on.
            IMMsgInfo msgInfo = (IMMsgInfo) JsonUtil.parsData(event.msgBaseInfo.content, IMMsgInfo.class);
            if (msgInfo == null) return;
            String type = msgInfo.type;
            String action = msgInfo.action;
            if ("action".equals(type)) {
                if ("CallPatient".equals(action)) {
                    Activity activity = ActivitysManager.getInstance().getTopActivity();
                    // The call dialog is not shown while the user is already in a chat or video
                    // consult, and the record list refresh is then skipped too.
                    if (activity != null && !(activity instanceof ChatActivity)  && !(activity instanceof NewVideoConsultActivity) ){
                        CallPatientDialog.showDialog(activity).bindData(msgInfo);
                        EventBus.getDefault().post(new Event.RefreshRecordListEvent());
                    }
                } else if ("SaveMedicalRecord".equals(action)) {
//                  病历
                } else if ("FinishClinic".equals(action) || "PauseClinic".equals(action)) {
                    // Finishing or pausing a clinic only asks record lists to refresh.
                    EventBus.getDefault().post(new Event.RefreshRecordListEvent());
                }
            }
        }
    }

    @Override
    public void subscribe() {
        registerBroadcat();
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        // The timer is stopped before listeners are removed, and the field is cleared so
        // startTimeTask creates a new one.
        if(timeTask!=null){
            timeTask.stopTimer();
            timeTask = null;
        }
        unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }
}
