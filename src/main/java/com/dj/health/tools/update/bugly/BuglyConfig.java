/*
 * Starts the crash-report and update library with the app id from resources; BuildConfig.DEBUG
 * turns on its debug mode only in debug builds.
 */
package com.dj.health.tools.update.bugly;

import com.dj.health.BuildConfig;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.tencent.bugly.Bugly;

/**
 * Crash reports and app updates.
 */
public class BuglyConfig {

    public static void initUpdateConfig() {
        DJHealthApplication app = DJHealthApplication.getInstance();
        Bugly.init(app, app.getString(R.string.bugly_app_id), BuildConfig.DEBUG);
    }
}
