/*
 * Fills the western drug screen and the herbal tab of the bill screen through Robolectric, then
 * taps add and checks both the toast and the row count of the lines list. pick taps a form row,
 * chooses a named item in the list dialog it opens, and waits for that dialog to close, so the
 * form holds the choice before the next step. field reaches the text box inside one form row. Each
 * test first sets up the test server and clears the dialogs recorded earlier, and tearDown
 * destroys every screen opened through Screens.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.health.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The western and herbal forms refuse a line whose dose or number is no number.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugFormNumbersTest {

    @Before
    public void setUp() {
        // Called before any screen opens, since the screens ask the server for data as soon as
        // they start.
        TestSupport.server();
        // Clears the dialogs Robolectric recorded in earlier tests, so dialog lookups see only
        // this test's dialogs.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so screens left open do not carry into the
        // next test.
        Screens.closeAll();
    }

    /** Taps a form row and, in the list it opens, the item of this name. */
    private static void pick(View form, int row, String name) {
        form.findViewById(row).performClick();
        // Finds the open dialog that holds the list listview_project; the tap on the row must have
        // shown it first.
        Dialog dialog = TestSupport.dialogWithRows(R.id.listview_project);
        clickText(dialog.findViewById(R.id.listview_project), name);
        // Waiting for the dialog to close means the pick has reached the form before the next row
        // is used.
        waitUntil(() -> !dialog.isShowing());
    }

    private static EditText field(View form, int row) {
        // Every form row has its own et_content box with the same id, so the lookup goes through
        // the row first.
        return form.findViewById(row).findViewById(R.id.et_content);
    }

    @Test
    public void aWesternLineWithoutANumberIsRefused() {
        // The order type the western screen is started with; parentCode marks it as a drug type.
        OrderTypeInfo western = new OrderTypeInfo();
        western.code = "XY";
        western.name = "西药";
        western.parentCode = Constants.drugType;
        western.unit = "XY";
        IntentUtil.startDrugActivity(RuntimeEnvironment.getApplication(), Constants.typeWestDrug, "1001", western);
        // startDrugActivity starts the screen through the application, so the test takes that
        // intent from the application and opens the screen from it.
        DrugActivity screen = Screens.open(DrugActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View form = screen.getWindow().getDecorView();
        pick(form, R.id.layout_search_medicine, "阿莫西林胶囊");
        pick(form, R.id.layout_medicine_frequency, "每日三次");
        pick(form, R.id.layout_medicine_give_style, "口服");
        // Frequency and route are set, so an empty number is the only missing value.
        field(form, R.id.layout_medicine_number).setText("");
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The refusal must also leave the lines list empty, not only show the toast.
        assertEquals(0, rows.getAdapter().getItemCount());

        // The same form with the number 2 is accepted, which shows the refusal came from the
        // number field alone.
        field(form, R.id.layout_medicine_number).setText("2");
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aHerbWhoseDoseIsNoNumberIsRefused() {
        // A new bill on visit 1001 has two tabs; tab 1 is the herbal one.
        IndexActivity index = IndexActivityTest.open("1001");
        index.findViewById(R.id.btn_action).performClick();
        MultiOpenBillActivity bill = Screens.open(MultiOpenBillActivity.class, shadowOf(index).getNextStartedActivity());
        waitUntil(() -> bill.getFragments().size() == 2);
        ((ViewGroup) bill.findViewById(R.id.layout_ordertype)).getChildAt(1).performClick();
        // The page's view can still be null right after the tap, so the wait also checks that its
        // form exists.
        waitUntil(() -> bill.getFragments().get(1).getView() != null
                && bill.getFragments().get(1).getView().findViewById(R.id.layout_search_medicine) != null);
        View herb = bill.getFragments().get(1).getView();
        pick(herb, R.id.layout_search_medicine, "甘草（饮片）");
        // A lone "." is text but no number.
        field(herb, R.id.layout_medicine_dose).setText(".");
        // The remark is picked after the dose, so the dose is the only wrong value when add is
        // tapped.
        pick(herb, R.id.layout_medicine_remark, "先煎");
        herb.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) herb.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
