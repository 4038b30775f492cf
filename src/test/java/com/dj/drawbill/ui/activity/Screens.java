package com.dj.drawbill.ui.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opened, destroyed after it: their presenters then leave the EventBus, which
 * outlives a test.
 */
final class Screens {
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPEN) {
            controller.destroy();
        }
        OPEN.clear();
    }
}
