package com.dj.health;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.SharedPreUtil;
import com.dj.server.HospitalServer;
import com.dj.server.Sessions;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the tests: the hospital server stand-in at the address the app is set to, and waiting
 * on the main looper for work that arrives from the network.
 */
public final class TestSupport {
    private static HospitalServer server;

    private TestSupport() {
    }

    /**
     * The server stand-in, started once for the test JVM on the port of R.string.server_url.
     */
    public static synchronized HospitalServer server() {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            server = HospitalServer.start(URI.create(url).getPort());
        }
        return server;
    }

    /**
     * Acts as a logged-in user of the server stand-in: a session whose tokens LoginManager reads.
     */
    public static Sessions.Session logIn(long userId) {
        logOut();
        Sessions.Session session = server().sessions().open(userId);
        SharedPreUtil.put(RuntimeEnvironment.getApplication(), "token", session.accessToken);
        SharedPreUtil.put(RuntimeEnvironment.getApplication(), "refresh_token", session.refreshToken);
        return session;
    }

    /**
     * No user is logged in (LoginManager outlives a test).
     */
    public static void logOut() {
        LoginManager.getInstance().clearUser();
    }

    /**
     * Idles the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of the shown TextViews under a view.
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The shown TextView under a view whose text is this one, or null.
     */
    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a shown text under a view and taps it (or the row holding it that takes taps).
     */
    public static void clickText(View root, String text) {
        waitUntil(() -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Waits for a shown dialog whose list (listId) has rows once laid out, and returns it.
     */
    public static Dialog dialogWithRows(int listId) {
        return shownDialog(d -> {
            RecyclerView list = d.findViewById(listId);
            if (list == null) {
                return false;
            }
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        });
    }

    /**
     * Waits for a shown dialog that shows this text, and returns it.
     */
    public static Dialog dialogWithText(String text) {
        return shownDialog(d -> findText(d.getWindow().getDecorView(), text) != null);
    }

    /**
     * Whether the app's loading dialog (a shown dialog with a ProgressBar) is up.
     */
    public static boolean loadingShown() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasProgressBar(d.getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProgressBar(View view) {
        if (view instanceof android.widget.ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Dialog shownDialog(java.util.function.Predicate<Dialog> wanted) {
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && wanted.test(d)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
