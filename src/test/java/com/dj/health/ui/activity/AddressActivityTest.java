/*
 * Robolectric tests of the address book. MyAddressActivity lists addresses, AddAddressActivity
 * adds or edits them through an area-picker dialog, and the fast-pay confirm screen is checked to
 * mail to the default address. Screen building, dialog lookup, toast waits and teardown come from
 * PayScreens, whose closeAll runs after each test. The main test's steps depend on one another:
 * the second address becomes the default and moves to the top, so the row indexes used later
 * follow that order.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.PayScreens.build;
import static com.dj.health.ui.activity.PayScreens.closeAll;
import static com.dj.health.ui.activity.PayScreens.confirm;
import static com.dj.health.ui.activity.PayScreens.dialogShowing;
import static com.dj.health.ui.activity.PayScreens.open;
import static com.dj.health.ui.activity.PayScreens.order;
import static com.dj.health.ui.activity.PayScreens.patientWithBalance;
import static com.dj.health.ui.activity.PayScreens.row;
import static com.dj.health.ui.activity.PayScreens.tagged;
import static com.dj.health.ui.activity.PayScreens.texts;
import static com.dj.health.ui.activity.PayScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.tools.IntentUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Opens the list the way the app does: IntentUtil starts it from a plain activity, and open
     * builds whatever activity was started.
     */
    private static MyAddressActivity myAddresses() {
        Activity home = build(Activity.class);
        IntentUtil.startMyAddress(home, 0);
        return open(home);
    }

    /** Fills the add/edit form; county is the row of the district list (济宁市's: 0 任城区, 2 微山县, 9 曲阜市). */
    static void fill(AddAddressActivity form, String name, String phone, int county, String address) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // Tapping the area field shows the picker dialog, found by its title; the district list
        // inside it is reached by its tag.
        form.findViewById(R.id.tv_area).performClick();
        Dialog picker = dialogShowing("地址选择");
        ((ListView) tagged(picker, "district")).performItemClick(null, county, county);
        // The confirm button closes the picker; the first test's assertion on tv_area shows that
        // it writes the chosen area into the form.
        tagged(picker, "confirm").performClick();
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
    }

    /**
     * Counts the entries in the list adapter's data rather than the views on screen.
     */
    private static int count(MyAddressActivity list) {
        return list.getAdapter().getData().size();
    }

    @Test
    public void addEditAndDeleteAddressesTheDefaultOneFirstOnThePayScreen() {
        int patient = patientWithBalance(9611, "地址甲", "0");
        MyAddressActivity list = myAddresses();
        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity form = open(list);
        // County 2 picks the district that is then asserted in the area text.
        fill(form, "王芳", "13900000001", 2, "建设路1号");
        assertEquals("山东省济宁市微山县", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
        form.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        // Saving is asynchronous and the list only refreshes afterwards, so the test polls its
        // adapter.
        waitUntil(() -> count(list) == 1);

        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity second = open(list);
        fill(second, "李强", "13900000002", 9, "孔府路8号");
        // Ticking default on the second address puts it first in the list, which is checked by the
        // name at index 0.
        second.findViewById(R.id.cb_default).performClick();
        second.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> count(list) == 2 && "李强".equals(list.getAdapter().getData().get(0).name));
        assertEquals("山东省济宁市曲阜市孔府路8号", list.getAdapter().getData().get(0).getFullAddress());

        // Row 1 is now the first, non-default address, so its edit form opens prefilled with that
        // address's receiver name.
        row(list, R.id.recyclerview, 1).findViewById(R.id.btn_edit).performClick();
        AddAddressActivity edit = open(list);
        assertEquals("王芳", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("建设路9号");
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("修改成功");
        // texts reads what the list shows, so this checks that the displayed full address carries
        // the new street.
        waitUntil(() -> texts(list).contains("山东省济宁市微山县建设路9号"));

        // the pay screen mails to the default address
        ConfirmFastPayActivity pay = confirm(patient, "43.80", order(patient, 1), true);
        // Choosing post shows the delivery address, which is expected to be the default one added
        // second rather than the edited first one.
        pay.findViewById(R.id.rb_post).performClick();
        waitUntil(() -> texts(pay).contains("山东省济宁市曲阜市孔府路8号"));

        // Row 0 is the default address; once it is deleted, the single address left is expected to
        // be marked as default.
        row(list, R.id.recyclerview, 0).findViewById(R.id.btn_del).performClick();
        dialogShowing("确定删除该地址吗？").findViewById(R.id.btn_ok).performClick();
        waitForToast("删除地址成功");
        waitUntil(() -> count(list) == 1 && list.getAdapter().getData().get(0).isDefault);
        // Deleting the last address leaves the adapter empty and the list showing its empty-state
        // text.
        row(list, R.id.recyclerview, 0).findViewById(R.id.btn_del).performClick();
        dialogShowing("确定删除该地址吗？").findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> count(list) == 0);
        assertTrue(texts(list).contains("暂无地址"));
    }

    @Test
    public void anEmptyReceiverNameIsRefused() {
        // Called only for its setup; this test never reaches a payment.
        patientWithBalance(9612, "地址乙", "0");
        MyAddressActivity list = myAddresses();
        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity form = open(list);
        fill(form, "", "13900000003", 0, "红星路2号");
        // The empty name is refused before any request: the toast is read at once without waiting,
        // the form stays open and the list keeps no entries.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人姓名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertEquals(0, count(list));
    }
}
