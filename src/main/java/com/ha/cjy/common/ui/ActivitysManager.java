package com.ha.cjy.common.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, fed by BaseApplication through the lifecycle callbacks.
 */
public class ActivitysManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivitysManager INSTANCE = new ActivitysManager();
    private static final List<Activity> activities = new ArrayList<>();

    private ActivitysManager() {
    }

    public static ActivitysManager getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the activities of a newly created application, which has none yet. */
    public void register(Application application) {
        synchronized (activities) {
            activities.clear();
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The top (most recently created or resumed) activity, or null. */
    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Finishes every tracked activity. */
    public void finishAll(Context context) {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** A copy of the live activities, safe to loop over while finishing them. */
    public static List<Activity> getActivities() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityCreated(activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
