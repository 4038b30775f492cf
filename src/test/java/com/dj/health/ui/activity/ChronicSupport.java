package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dj.health.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the chronic-prescription tests: a user's patients and applications on the server, and
 * the screens reached from the home grid.
 */
final class ChronicSupport {
    /** ID numbers with a chronic-disease record of the server (stubs/server/data/chronic.json), and one without. */
    static final String HYPERTENSION = "110101195003071234";
    static final String CORONARY = "310104196208152468";
    static final String NO_RECORD = "440106198001011111";

    /** The screens a test built: closed after it, so that none of them hears the next test's events. */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    private ChronicSupport() {
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        BUILT.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : BUILT) {
            controller.pause().stop().destroy();
        }
        BUILT.clear();
    }

    /** A patient of the user; the user's first one is the default. */
    static int patient(long user, String name, String idNo) {
        return TestSupport.server().patients().add(user, JSON.parseObject("{\"name\":\"" + name + "\",\"idNo\":\""
                + idNo + "\"}")).getIntValue("id");
    }

    /** An application made on the server (the app's submit does the same). */
    static String apply(long user, int patientId, String imgs, String... drugCodes) {
        StringBuilder drugs = new StringBuilder();
        for (String code : drugCodes) {
            drugs.append(drugs.length() > 0 ? "," : "").append("{\"code\":\"").append(code).append("\"}");
        }
        JSONObject request = JSON.parseObject("{\"patient_id\":\"" + patientId + "\",\"desc\":\"血压控制平稳\","
                + "\"diseases\":[{\"code\":\"GXY\"}],\"imgs\":[" + imgs + "],\"orders\":[{\"drugs\":[" + drugs + "]}]}");
        return TestSupport.server().chronic().apply(user, request).getString("id");
    }

    /** The chronic list, opened from the home grid's 慢病续方. */
    static ChronicListActivity openListFromHome() {
        HomeActivity home = build(HomeActivity.class, null);
        waitUntil(() -> find(home.getWindow().getDecorView(), "慢病续方") != null);
        View item = find(home.getWindow().getDecorView(), "慢病续方");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        return started(home, ChronicListActivity.class);
    }

    /** The screen the activity started last, built. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        return build(type, intent);
    }

    /** The row view at a data position, once laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown TextView with this text under a view, or null. */
    static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " shown");
        }
        view.performClick();
    }
}
