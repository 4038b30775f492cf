/*
 * Robolectric tests of the add-patient form. Each test logs a user in and drives
 * AddPatientActivity through its typed fields, dictionary pickers and SMS-code button against the
 * in-process HospitalServer from TestSupport. The screens answer asynchronously, so every check
 * waits on a toast or a view state. The first test reaches the form through ChoosePatientActivity
 * so it can check that the list refreshes after a save; the others build the form directly through
 * codeSent. The two controller fields hold whichever activities a test created, so tearDown can
 * take them down.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.findText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.tools.IntentUtil;
import com.dj.server.AccountApi;
import com.dj.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPatientTest {
    /**
     * Set only by the first test and null in the others, which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<ChoosePatientActivity> listController;
    /**
     * Set by every test, either directly or through codeSent.
     */
    private ActivityController<AddPatientActivity> formController;

    /**
     * Destroys the form before the list, the reverse of the order they were built in, running each
     * controller through pause, stop and destroy.
     */
    @After
    public void tearDown() {
        if (formController != null) {
            formController.pause().stop().destroy();
        }
        if (listController != null) {
            listController.pause().stop().destroy();
        }
    }

    @Test
    public void addedPatientIsInTheChoosePatientList() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5301);
        // A bare Activity only serves as the caller for IntentUtil.startChoosePatient; the intent
        // it records is then replayed into a real ChoosePatientActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startChoosePatient(home, 0);
        listController = Robolectric.buildActivity(ChoosePatientActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ChoosePatientActivity list = listController.get();
        // Under Robolectric the add button only records a started intent, so the form is built
        // from that intent and opens exactly as the list opens it.
        list.findViewById(R.id.btn_add_patient).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        formController = Robolectric.buildActivity(AddPatientActivity.class, form).setup();
        AddPatientActivity add = formController.get();

        fill(add, "钱小宝", "13900005301");
        add.findViewById(R.id.tv_send_smscode).performClick();
        // Sending is asynchronous; waiting for the sent toast makes sure the server holds a code
        // for this phone before the test reads it back.
        waitUntil(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code straight from the server's SMS store, keyed by the add-patient purpose
        // and this phone, so no real message is needed.
        type(add, R.id.et_smscode, AccountApi.of(server).smsCode(AccountApi.SMS_ADD_PATIENT, "13900005301"));
        add.findViewById(R.id.btn_save).performClick();

        // The list stays alive under the form, so after the save toast it must reload and show
        // exactly one row containing the new name.
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView patients = list.findViewById(R.id.patient_listview);
        waitUntil(() -> patients.getChildCount() == 1 && shownTexts(patients).contains("钱小宝"));
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() {
        HospitalServer server = TestSupport.server();
        AddPatientActivity add = codeSent(5302, "孙小明", "13900005302");
        String code = AccountApi.of(server).smsCode(AccountApi.SMS_ADD_PATIENT, "13900005302");
        // Always types a six-digit code different from the issued one: if the server issued
        // "000000" the test types "111111", otherwise "000000".
        type(add, R.id.et_smscode, code.equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.btn_save).performClick();

        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendTappedDuringTheCountdownSendsNoSecondCode() {
        HospitalServer server = TestSupport.server();
        TextView send = codeSent(5303, "周小红", "13900005303").findViewById(R.id.tv_send_smscode);
        // The button text turning into digits followed by "s", e.g. "59s", shows that the
        // countdown has started.
        waitUntil(() -> send.getText().toString().matches("\\d+s"));
        String code = AccountApi.of(server).smsCode(AccountApi.SMS_ADD_PATIENT, "13900005303");

        // Clears earlier toasts so that the null check below sees only what the second tap raises.
        ShadowToast.reset();
        send.performClick();
        // Gives the second tap two seconds of real time to produce a toast or a new code before
        // the assertions run.
        long until = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server's stored code is unchanged, which shows that no second code was issued for
        // this phone.
        assertEquals(code, AccountApi.of(server).smsCode(AccountApi.SMS_ADD_PATIENT, "13900005303"));
    }

    /** The form of a logged-in user, filled but the SMS code, which is sent. */
    private AddPatientActivity codeSent(long user, String name, String phone) {
        TestSupport.logIn(user);
        // Unlike the first test, the form is built with no intent, straight from the logged-in
        // state.
        formController = Robolectric.buildActivity(AddPatientActivity.class).setup();
        AddPatientActivity add = formController.get();
        fill(add, name, phone);
        add.findViewById(R.id.tv_send_smscode).performClick();
        waitUntil(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return add;
    }

    /** Fills the form but the SMS code: typed fields and the picks of the dictionaries' dialogs. */
    private void fill(AddPatientActivity add, String name, String phone) {
        type(add, R.id.et_name, name);
        pick(add, R.id.tv_id_type, "居民身份证");
        type(add, R.id.et_id_no, "110101201501010011");
        pick(add, R.id.tv_card_type, "就诊卡");
        // The card number is derived from the phone, e.g. "13900005301" gives "JZ13900005301", so
        // each test uses a different card.
        type(add, R.id.et_card_no, "JZ" + phone);
        pick(add, R.id.tv_relation, "子女");
        type(add, R.id.et_phone, phone);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a field and the entry of the dialog's list it opens: the field shows the entry. */
    private static void pick(Activity activity, int field, String text) {
        TextView shown = activity.findViewById(field);
        shown.performClick();
        View root = activity.getWindow().getDecorView();
        // The dialog appears after the click, so this waits until findText finds a view showing
        // the entry under the activity's decor view.
        waitUntil(() -> findText(root, text) != null);
        View item = findText(root, text);
        View parent = item;
        // The matched text view sits inside a list row, so the loop climbs through its parents
        // until it reaches the ListView that owns the row.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView listView = (ListView) parent;
        // performItemClick with the row's position fires the list's item-click listener as a tap
        // would; the id argument is 0.
        listView.performItemClick(item, listView.getPositionForView(item), 0);
        // The pick counts as done only once the field shows the chosen entry's text.
        waitUntil(() -> text.equals(shown.getText().toString()));
    }
}
