package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.TestSupport;
import com.dj.health.tools.IntentUtil;
import com.dj.server.HospitalServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment tests' screens: a patient to pay for, opening the screens the app starts, and closing
 * them after a test (their presenters leave the event bus).
 */
final class PayScreens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private PayScreens() {
    }

    /** A user logged in with one (default) patient whose balance is the given one; the patient's id. */
    static int patientWithBalance(long user, String name, String balance) {
        TestSupport.logIn(user);
        HospitalServer server = TestSupport.server();
        JSONObject patient = new JSONObject();
        patient.put("name", name);
        int id = server.patients().add(user, patient).getIntValue("id");
        server.balances().recharge(id, new BigDecimal(balance));
        return id;
    }

    /** The number of the n-th charge a patient owes on first sight. */
    static String order(int patientId, int n) {
        return String.format("MZ%05d%02d", patientId, n);
    }

    static <T extends Activity> T build(Class<T> type) {
        return build(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** The next screen the activity started, created. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The confirm screen for orders of a patient, as the charge list opens it. */
    static ConfirmFastPayActivity confirm(int patientId, String amount, String orderNos, boolean hasDrug) {
        Activity home = build(Activity.class);
        IntentUtil.startConfirmFastPay(home, patientId + "", amount, "0", amount, orderNos, hasDrug, false);
        return open(home);
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, once it shows this text. */
    static Dialog dialogShowing(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Activity activity) {
        return TestSupport.shownTexts(activity.getWindow().getDecorView());
    }

    static View tagged(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The view under a root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list at a position, scrolled to and laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an option of the drop-down shown last. */
    static void pickOption(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), name).performClick();
    }

    /** Picks a day (yyyy-MM-dd) on the date picker shown last. */
    static void pickDate(String day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        String[] parts = day.split("-");
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }
}
