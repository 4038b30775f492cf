/*
 * Holds the process-wide application object. onCreate stores the instance in a static field that
 * getInstance and getApp return, then initialises the IM manager. Only when this process's name
 * equals the package name does it also register the IM parser and observer, set up update checks,
 * start push and configure Logan logging. showToast can be called from any thread, and exitApp
 * finishes every tracked activity before ending the process.
 */
package com.dj.health;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dj.health.tools.im.BaseLiveMsgHandler;
import com.dj.health.tools.im.IMManager;
import com.dj.health.tools.im.MsgHandlerManager;
import com.dj.health.tools.push.JPushManager;
import com.dj.health.tools.update.bugly.BuglyConfig;
import com.dj.health.utils.CLog;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.ActivitysManager;
import com.ha.cjy.common.ui.base.BaseApplication;
import com.ha.cjy.common.util.app.PackageUtil;

import java.io.File;
import java.util.List;

public class DJHealthApplication extends BaseApplication {

    public static final String TAG="DJHealthApplication";

    private static DJHealthApplication mContext;

    public static final String APP_HOSPITAL_FLAVOR = BuildConfig.FLAVOR;
    /**
     * True only when the flavour contains "doctor"; for the flavour "jyfy_patient_release" it is
     * false, so the patient branches run.
     */
    public static final boolean APP_VERSION_DOCTOR = (APP_HOSPITAL_FLAVOR.contains("doctor"));

    public static DJHealthApplication getInstance(){
        return mContext;
    }

    public void bindMsgHandler(){
        BaseLiveMsgHandler handler = new BaseLiveMsgHandler();
        MsgHandlerManager.getInstance().binderIMsgHandler(handler);
    }




    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load once initialisation
        // starts.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initListener because isCurrentProcess reads getInstance() and needs it
        // non-null.
        mContext = this;
        initListener();
    }

    private void initListener() {
        // Runs in every process, unlike the registrations below.
        IMManager.getInstance().init(this);

        if (isCurrentProcess()) {
            CLog.e(TAG,"是当前进程，注册云信监听器");
            IMManager.getInstance().registerParser();
            IMManager.getInstance().registerObserver();
            BuglyConfig.initUpdateConfig();
            JPushManager.getInstance().init();
            initOther();
        }

    }



    public static Context getApp() {
        return mContext;
    }

    /**
     * Finds this process by pid in the running-process list. It returns an empty string when the
     * list is null or no matching entry has a name, and that makes isCurrentProcess false.
     */
    private String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (!TextUtils.isEmpty(proInfo.processName)) {
                    return proInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * 判断当前进程是否是app的主进程
     */
    private boolean isCurrentProcess() {
        String processName = getProcessName(this);
        CLog.e("进程名",processName);

        if (processName.equalsIgnoreCase(PackageUtil.getPackageName(getInstance()))) {
            return true;
        }
        return false;
    }

    public void showToast(final String content){
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread calls
        // showToast; the message code 1 is never checked.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Activity activity = ActivitysManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()){
                    ToastUtil.showToast(activity, content);
                }else {
                    ToastUtil.showToast(DJHealthApplication.getInstance(), content);
                }
            }
        };
        handler.sendEmptyMessage(1);
    }

    @Override
    public void exitApp(){
        try {
            ActivitysManager.getInstance().finishAll(DJHealthApplication.getInstance());
            // Reached only if finishAll returns; an exception from it is printed and the process
            // keeps running.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initOther() {

        // Logs are cached in internal files and written under external files in a folder named by
        // version, for example logan_1.5.2.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(getApplicationContext().getFilesDir().getAbsolutePath())
                .setPath(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "logan_" + BuildConfig.VERSION_NAME)
                .setEncryptKey16("0123456789012345".getBytes())//16位
                .setEncryptIV16("0123456789012345".getBytes())//16位
                .build();

        Logan.init(config);
        Logan.setDebug(false);
    }
}
