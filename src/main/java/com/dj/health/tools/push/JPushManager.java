/*
 * Single instance that starts the push library and reads back this device's registration id.
 */
package com.dj.health.tools.push;

import com.dj.health.DJHealthApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * Push notifications: registers this device and gives its registration id.
 */
public class JPushManager {

    private static JPushManager mInstance;

    public static synchronized JPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new JPushManager();
        }
        return mInstance;
    }

    public void init() {
        // Uses the application object rather than a screen, so the push library holds no Activity.
        JPushInterface.init(DJHealthApplication.getInstance());
    }

    public String getRegisterId() {
        return JPushInterface.getRegistrationID(DJHealthApplication.getInstance());
    }
}
