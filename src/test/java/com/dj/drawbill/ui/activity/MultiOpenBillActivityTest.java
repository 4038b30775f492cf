/*
 * Tests MultiOpenBillActivity, one tab per order type, each tab a fragment holding a drug form, a
 * lines list and a total. New bills start from the index screen's action button; saved bills start
 * from a bill row through IndexActivityTest.openBill, and the index screen stays open so that its
 * reloaded list, read by bills, shows what a submit changed. choose and chooseInList pick from the
 * dialogs a form row opens, type and text reach the fields of a row, and page gives a blank view
 * while a fragment has none yet, so waitUntil conditions do not hit null. Failing calls are set up
 * with failNext on the test server, and those tests check that the message shows, the loading
 * dialog is gone and the screen stays open.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.views.dialog.SelectDrugProjectDialog;
import com.dj.health.TestSupport;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * New and saved bills (MultiOpenBillActivity with its drug tabs) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiOpenBillActivityTest {
    /**
     * The visit screen the bill was opened from; it stays open to show the reloaded list.
     */
    private IndexActivity index;
    private MultiOpenBillActivity bill;

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowDialog.reset();
    }

    private void openNewBill(String recordId) {
        index = IndexActivityTest.open(recordId);
        // The action button starts the bill screen; the test opens it from the captured intent.
        index.findViewById(R.id.btn_action).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        bill = Screens.open(MultiOpenBillActivity.class, intent);
        // The pager adapter and the first page's form must both exist before any field is used.
        waitUntil(() -> ((ViewPager) bill.findViewById(R.id.viewpager)).getAdapter() != null
                && page(0).findViewById(R.id.layout_search_medicine) != null);
    }

    private View page(int i) {
        // A detached View finds no child ids, so conditions such as page(0).findViewById(...) !=
        // null just stay false until the fragment's view exists.
        return bill.getFragments().get(i).getView() != null ? bill.getFragments().get(i).getView() : new View(bill);
    }

    private static void layOut(View view) {
        // Full 1080 px width, height up to 1920, then laid out at the height measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static View child(View parent, String text) {
        // Laid out first so that the children to search exist.
        layOut(parent);
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Matches a substring and takes the first child: child(rows, "布洛芬") finds the row of
            // 布洛芬缓释胶囊.
            if (shownTexts(group.getChildAt(i)).toString().contains(text)) {
                return group.getChildAt(i);
            }
        }
        // The message lists what was shown, to tell why the lookup failed.
        throw new AssertionError("no " + text + " in " + shownTexts(parent));
    }

    /** Taps a row of the search list that opens from a form row; an optional keyword first. */
    private void choose(View page, int row, String keyword, String name) {
        page.findViewById(row).performClick();
        // The earlier dialog of the same kind is closed, so isShowing keeps the wait from taking
        // the previous one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectDrugProjectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.listview_project);
        if (keyword != null) {
            ((EditText) dialog.findViewById(R.id.et_keyword)).setText(keyword);
            // Filtering runs after the text changes, so the list is laid out again on each poll
            // until it shows only the wanted item: keyword "布洛" gives "[布洛芬缓释胶囊]".
            waitUntil(() -> { layOut(items); return shownTexts(items).toString().equals("[" + name + "]"); });
        }
        child(items, name).performClick();
        // Closing the dialog means the form has received the pick.
        waitUntil(() -> !dialog.isShowing());
    }

    /** Taps an item of the unit (or group) list that opens over the screen. */
    private void chooseInList(Activity activity, String name) {
        // The list opens over the screen, so it is found by searching the whole decor view.
        waitUntil(() -> findList(activity.getWindow().getDecorView()) != null);
        ListView list = findList(activity.getWindow().getDecorView());
        layOut(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the adapter items with the name directly, so the items must equal the name
            // string.
            if (name.equals(list.getAdapter().getItem(i))) {
                // Passes the child at the same index as the item, so the item must be among the
                // laid-out rows.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static ListView findList(View view) {
        // isShown skips hidden lists; the search goes depth first and returns the first match.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(View page, int row, String text) {
        ((EditText) page.findViewById(row).findViewById(R.id.et_content)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private List<BillBean> bills() {
        // The index screen's list, which reloads after a bill is submitted or saved.
        return index.getAdapter().getData();
    }

    @Test
    public void newWesternBillIsFilledInAndSubmitted() {
        openNewBill("1002");
        // Visit 1002 opens on the western tab, the only tab of this bill.
        assertEquals("开西药", text(bill.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shownTexts(bill.findViewById(R.id.tv_patient_name)).contains("李秀兰"));
        assertEquals(1, bill.getFragments().size());
        View west = page(0);

        // The keyword narrows the search list before the pick.
        choose(west, R.id.layout_search_medicine, "布洛", "布洛芬缓释胶囊");
        assertEquals("布洛芬缓释胶囊", text(west.findViewById(R.id.layout_search_medicine), R.id.tv_tag));
        // The size row is filled in from the chosen drug.
        assertEquals("0.3g*20粒", text(west.findViewById(R.id.layout_medicine_size), R.id.tv_tag));
        type(west, R.id.layout_medicine_dose, "0.6");
        // the unit picker closes by a tap outside it
        west.findViewById(R.id.layout_medicine_dose).findViewById(R.id.tv_unit).performClick();
        waitUntil(() -> findList(bill.getWindow().getDecorView()) != null);
        // A touch at (1, 1) lands on the outer container of the picker, outside its content.
        bill.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the main looper one second ahead so the picker can finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(findList(bill.getWindow().getDecorView()));
        west.findViewById(R.id.layout_medicine_dose).findViewById(R.id.tv_unit).performClick();
        // Opens the unit list again and picks mg this time.
        chooseInList(bill, "mg");
        waitUntil(() -> "mg".equals(text(west.findViewById(R.id.layout_medicine_dose), R.id.tv_unit)));
        type(west, R.id.layout_medicine_day, "5");
        choose(west, R.id.layout_medicine_frequency, null, "每日两次");
        choose(west, R.id.layout_medicine_give_style, null, "口服");
        type(west, R.id.layout_medicine_number, "2");
        west.findViewById(R.id.btn_add).performClick();

        RecyclerView rows = west.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Two boxes cost 36.0, so one box is 18.0.
        assertEquals("总额：36.0", text(west, R.id.tv_total_price));

        // edit the row: three boxes instead of two
        child(rows, "布洛芬").findViewById(R.id.btn_edit).performClick();
        // While a row is being edited the add button reads 保存.
        assertEquals("保存", ((TextView) west.findViewById(R.id.btn_add)).getText().toString());
        type(west, R.id.layout_medicine_number, "3");
        west.findViewById(R.id.btn_add).performClick();
        // 3 x 18.0 = 54.0, and the count staying at 1 shows the row was replaced, not added.
        waitUntil(() -> "总额：54.0".equals(text(west, R.id.tv_total_price)));
        assertEquals(1, rows.getAdapter().getItemCount());

        // a second drug, then delete it again
        choose(west, R.id.layout_search_medicine, null, "氯雷他定片");
        choose(west, R.id.layout_medicine_frequency, null, "每日一次");
        choose(west, R.id.layout_medicine_give_style, null, "口服");
        west.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // 75.6 - 54.0 = 21.6 for the 氯雷他定片 line.
        assertEquals("总额：75.6", text(west, R.id.tv_total_price));
        child(rows, "氯雷他定").findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Deleting the second line brings the total back to 54.0.
        assertEquals("总额：54.0", text(west, R.id.tv_total_price));

        bill.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> bill.isFinishing());
        // A new bill reports 提交成功; a saved bill reports 保存成功 instead.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the visit's list reloads with the new bill
        waitUntil(() -> bills().size() == 1);
        BillBean created = bills().get(0);
        // The server's fee has two decimals, while the tab showed 54.0.
        assertEquals("54.00", created.getFee());
        assertEquals("布洛芬缓释胶囊", created.getDrugList().get(0).getName());
        assertEquals(3, created.getDrugList().get(0).getNumber());
        assertEquals("每日两次", created.getDrugList().get(0).getFrequency());
        // The dose unit chosen in the picker is kept in the saved line.
        assertEquals("mg", created.getDrugList().get(0).getDoseUnit());
    }

    private void selectTab(int i) {
        ViewGroup tabs = bill.findViewById(R.id.layout_ordertype);
        tabs.getChildAt(i).performClick();
        // Waits until the pager shows the tab and its form exists.
        waitUntil(() -> ((ViewPager) bill.findViewById(R.id.viewpager)).getCurrentItem() == i
                && page(i).findViewById(R.id.layout_search_medicine) != null);
    }

    @Test
    public void newHerbalBillWithDosesAndRemarkIsSubmitted() {
        openNewBill("1001");
        // The visit's existing bills must have loaded, or before would count too few.
        waitUntil(() -> bills().size() >= 2);
        int before = bills().size();
        // Visit 1001 has two tabs, and tab 1 is the herbal one.
        assertEquals(2, bill.getFragments().size());
        selectTab(1);
        assertEquals("开中药", text(bill.getWindow().getDecorView(), R.id.tv_title));
        View herb = page(1);

        // The keyword "gc" narrows the list to the herb; the form then shows its name without
        // （饮片）.
        choose(herb, R.id.layout_search_medicine, "gc", "甘草（饮片）");
        assertEquals("甘草", text(herb.findViewById(R.id.layout_search_medicine), R.id.tv_tag));
        // The herbal dose unit is set to g when the herb is picked.
        assertEquals("g", text(herb.findViewById(R.id.layout_medicine_dose), R.id.tv_unit));
        type(herb, R.id.layout_medicine_dose, "9");
        choose(herb, R.id.layout_medicine_remark, null, "先煎");
        herb.findViewById(R.id.btn_add).performClick();
        // Added without typing a dose; the total below counts this herb at 15 g.
        choose(herb, R.id.layout_search_medicine, null, "黄芪（饮片）");
        herb.findViewById(R.id.btn_add).performClick();
        RecyclerView rows = herb.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        ((EditText) herb.findViewById(R.id.et_medicine_number)).setText("3");
        ((EditText) herb.findViewById(R.id.et_medicine_detail)).setText("水煎服，早晚各一次");
        // Computed in float, so the expected text is float's own string of the product, not a
        // rounded literal.
        float perDose = 0.2f * 9f + 0.3f * 15f;
        assertEquals("总额：" + perDose * 3, text(herb, R.id.tv_total_price));

        bill.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> bill.isFinishing());
        waitUntil(() -> bills().size() == before + 1);
        BillBean created = bills().get(0);
        // The created bill is of type cy.
        assertEquals("cy", created.getType());
        assertEquals("中药", created.getDoctor());
        // 0.2 x 9 g + 0.3 x 15 g, three doses
        assertEquals("18.90", created.getFee());
        // The remark of the first herb is saved as its note.
        assertEquals("先煎", created.getDrugList().get(0).getNote());
    }

    @Test
    public void addingWithoutADoseOrSubmittingNothingIsRefusedAndAnOddDoseCountCountsAsOne() {
        openNewBill("1001");
        View west = page(0);
        bill.findViewById(R.id.btn_submit).performClick();
        // With no lines at all, submit is refused and the screen stays open.
        assertEquals("没有任何的开单数据，请先添加", ShadowToast.getTextOfLatestToast());

        choose(west, R.id.layout_search_medicine, null, "阿莫西林胶囊");
        type(west, R.id.layout_medicine_dose, "");
        west.findViewById(R.id.btn_add).performClick();
        // The dose is checked first: an empty dose is refused before the frequency is.
        assertEquals("请输入剂量", ShadowToast.getTextOfLatestToast());
        type(west, R.id.layout_medicine_dose, "0.5");
        west.findViewById(R.id.btn_add).performClick();
        // A valid dose without a frequency is refused next, and nothing is added.
        assertEquals("请选择频次", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) west.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        bill.findViewById(R.id.btn_submit).performClick();
        assertEquals("没有任何的开单数据，请先添加", ShadowToast.getTextOfLatestToast());
        assertTrue(!bill.isFinishing());

        selectTab(1);
        View herb = page(1);
        choose(herb, R.id.layout_search_medicine, null, "当归（饮片）");
        // The herb is added with no dose typed; the total below counts it at 10 g.
        herb.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> ((RecyclerView) herb.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        ((EditText) herb.findViewById(R.id.et_medicine_number)).setText("1.5");
        assertEquals("总额：" + 0.5f * 10f, text(herb, R.id.tv_total_price));
    }

    @Test
    public void savedBillOpensInItsTabAndSavingUpdatesIt() throws Exception {
        String billNo = openSavedWesternBill();
        int count = bills().size();
        // A saved bill opens in its own tab only, with a 详情 title.
        assertEquals("西药详情", text(bill.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(1, bill.getFragments().size());
        View west = page(0);
        RecyclerView rows = west.findViewById(R.id.recycler_view);
        // One unit of 葡萄糖注射液 at 3.2.
        assertEquals("总额：3.2", text(west, R.id.tv_total_price));

        child(rows, "葡萄糖").findViewById(R.id.btn_edit).performClick();
        // Editing a row fills the form back in from that line.
        assertEquals("静脉滴注", text(west.findViewById(R.id.layout_medicine_give_style), R.id.tv_tag));
        type(west, R.id.layout_medicine_number, "4");
        west.findViewById(R.id.btn_add).performClick();
        addLoratadine(west);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        bill.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> bill.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the list reloads: the same bill, changed
        waitUntil(() -> bills().get(0).getDrugList().size() == 2);
        // Saving changes the bill in place: the list keeps its count and the bill keeps its
        // number.
        assertEquals(count, bills().size());
        assertEquals(billNo, bills().get(0).getBillNo());
        assertEquals(4, bills().get(0).getDrugList().get(0).getNumber());
        // 4 x 3.2 + 21.6 for the added 氯雷他定片 line = 34.40.
        assertEquals("34.40", bills().get(0).getFee());
    }

    /** Saves a western bill on visit 1001 and opens it from the visit's list; returns its number. */
    private String openSavedWesternBill() throws Exception {
        // Adds one line of drug 104 to visit 1001 on the server before the screen opens.
        IndexActivityTest.post("drawbill/orders", "{\"recordId\":1001,\"bills\":[{\"billNo\":\"XY\",\"drugs\":"
                + "[{\"drugId\":104,\"quantity\":1,\"dosage\":\"250\",\"doseUnit\":\"ml\",\"usage\":\"静脉滴注\","
                + "\"frequency\":\"每日一次\",\"days\":\"2\"}]}]}");
        index = IndexActivityTest.open("1001");
        // Waits until the first bill of the list is the one just posted, known by its drug.
        waitUntil(() -> !bills().isEmpty() && "葡萄糖注射液".equals(bills().get(0).getDrugList().get(0).getName()));
        String billNo = bills().get(0).getBillNo();
        bill = Screens.open(MultiOpenBillActivity.class, IndexActivityTest.openBill(index, billNo));
        // The saved bill shows its single line once the page is ready.
        waitUntil(() -> page(0).findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        return billNo;
    }

    /** Adds a line of 氯雷他定片, once a day, by mouth, on a western tab. */
    private void addLoratadine(View west) {
        choose(west, R.id.layout_search_medicine, null, "氯雷他定片");
        choose(west, R.id.layout_medicine_frequency, null, "每日一次");
        choose(west, R.id.layout_medicine_give_style, null, "口服");
        west.findViewById(R.id.btn_add).performClick();
    }

    /** Submits the bill while the server fails the call: its message shows, the dialog goes, the bill stays open. */
    private void submitFailing(String path) {
        // Only the next request to that path fails.
        TestSupport.server().failNext(path);
        bill.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be gone, and the bill must stay open for another try.
        assertFalse(TestSupport.loadingShown());
        assertFalse(bill.isFinishing());
    }

    @Test
    public void aNewBillThatFailsToSubmitStaysOpenWithoutTheLoadingDialog() {
        openNewBill("1002");
        addLoratadine(page(0));
        // A new bill is sent to drawbill/orders.
        submitFailing("drawbill/orders");
    }

    @Test
    public void aSavedBillThatFailsToSaveStaysOpenWithoutTheLoadingDialog() throws Exception {
        openSavedWesternBill();
        addLoratadine(page(0));
        // A saved bill is sent to drawbill/orders/update.
        submitFailing("drawbill/orders/update");
    }

    @Test
    public void aNewBillWhoseRecordAndOrderTypesFailShowsNoLoadingDialog() {
        TestSupport.server().failNext("drawbill/record");
        TestSupport.server().failNext("drawbill/ordertypes");
        // Opened straight from an intent, with no index screen behind it.
        bill = Screens.open(MultiOpenBillActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MultiOpenBillActivity.class).putExtra(Constants.reservationIdKey, "1001"));
        // One toast for each of the two failed calls.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(TestSupport.loadingShown());
        // Without order types no tab is built.
        assertTrue(bill.getFragments().isEmpty());
    }

    @Test
    public void aFailedHerbCatalogOfASavedHerbalBillHidesTheLoadingDialog() {
        index = IndexActivityTest.open("1001");
        // CF1002 is the herbal bill of visit 1001.
        waitUntil(() -> bills().stream().anyMatch(b -> "CF1002".equals(b.getBillNo())));
        bill = Screens.open(MultiOpenBillActivity.class, IndexActivityTest.openBill(index, "CF1002"));
        // its two herbs
        waitUntil(() -> page(0).findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // The herb catalog is asked for when the search row is tapped, so that request is set to
        // fail first.
        TestSupport.server().failNext("drawbill/items");
        page(0).findViewById(R.id.layout_search_medicine).performClick();
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.loadingShown());
    }
}
