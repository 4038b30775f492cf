/*
 * Keeps the running Application in a static field and registers it with ActivitysManager on
 * creation, so the manager can later be asked to finish every activity.
 */
package com.ha.cjy.common.ui.base;

import android.app.Application;

import com.ha.cjy.common.ui.ActivitysManager;

/**
 * Application base: keeps the instance and feeds ActivitysManager.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivitysManager.getInstance().register(this);
    }

    /** Finishes all activities. */
    public void exitApp() {
        ActivitysManager.getInstance().finishAll(this);
    }
}
