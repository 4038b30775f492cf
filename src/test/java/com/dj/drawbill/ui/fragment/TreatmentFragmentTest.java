/*
 * Tests the treatment form of a new bill on visit 1004, found by walking the view tree for
 * TreatmentProjectView. Tests pick list rows through pick(), enter a number, add the line and
 * submit. The stored bill is then read back with bills() and shown again in the bill list,
 * IndexActivity. Another test checks that the lists open in full after a keyword search. The last
 * test opens a saved treatment bill and makes its item-list request fail. Each row's list opens as
 * a dialog that is looked up after ShadowDialog.reset.
 */
package com.dj.drawbill.ui.fragment;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.activity.IndexActivity;
import com.dj.drawbill.ui.activity.IndexActivityTest;
import com.dj.drawbill.ui.activity.MultiOpenBillActivity;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.dj.health.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The treatment tab of a new bill against the server stand-in: pick an item, set the number, add.
 */
@RunWith(RobolectricTestRunner.class)
public class TreatmentFragmentTest {
    /**
     * controller and list are each set only by some tests. tearDown closes each only if it was
     * set.
     */
    private ActivityController<MultiOpenBillActivity> controller;
    private ActivityController<IndexActivity> list;

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (list != null) {
            list.destroy();
        }
    }

    /**
     * Returns the first form in depth-first order, or null while the tab's views are not attached
     * yet.
     */
    private static TreatmentProjectView find(View view) {
        List<TreatmentProjectView> found = new java.util.ArrayList<>();
        findAll(view, found);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void pickAddAndSubmitATreatment() {
        final View root = openNewBill();
        waitUntil(() -> find(root) != null);
        TreatmentProjectView form = find(root);

        // nothing picked: adding is off
        assertFalse(form.findViewById(R.id.btn_add).isEnabled());
        pickFirstItem(form);
        TextView project = (TextView) form.findViewById(R.id.layout_select_project).findViewById(R.id.tv_tag);
        assertEquals("针灸治疗", project.getText().toString());
        // each form row opens its list; the chosen value shows in the row
        assertEquals("疗程", pick(form, R.id.layout_select_project_size, 1));
        assertEquals("尿液", pick(form, R.id.layout_select_sample, 1));
        assertEquals("头部", pick(form, R.id.layout_select_section, 0));
        assertEquals("检验科", pick(form, R.id.layout_select_run_dept, 0));
        ((EditText) form.findViewById(R.id.et_number)).setText("3");
        // With a number of 3 and these choices, the form's total shows "90.0".
        assertEquals("90.0", ((TextView) form.findViewById(R.id.tv_total)).getText().toString());

        form.findViewById(R.id.btn_add).performClick();
        // Adding a line clears the picked item. The bill's total below then shows the line's 90.0.
        assertEquals("", project.getText().toString());
        assertEquals("总额：90.0", ((TextView) controller.get().findViewById(R.id.tv_total_price)).getText().toString());
        // the same item again is refused
        pickFirstItem(form);
        assertEquals("项目重复，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", project.getText().toString());

        int before = bills().size();
        controller.get().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> controller.get().isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<BillBean> after = bills();
        assertEquals(before + 1, after.size());
        assertEquals("针灸治疗", after.get(0).getDrugList().get(0).getName());
        DrugBean line = after.get(0).getDrugList().get(0);
        // The stored line keeps the number 3 and the four chosen values, compared here joined by
        // single spaces.
        assertEquals(3, line.getNumber());
        assertEquals("疗程 尿液 头部 检验科",
                line.getSpecification() + " " + line.getSample() + " " + line.getSection() + " " + line.getRunDept());

        // the bill list shows it as an application with its item
        list = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra(Constants.reservationIdKey, "1004")).setup();
        View rows = list.get().getWindow().getDecorView();
        waitUntil(() -> TestSupport.shownTexts(rows).contains("申请单号：" + after.get(0).getBillNo()));
        assertTrue(TestSupport.shownTexts(rows).contains("针灸治疗"));
    }

    @Test
    public void listsOpenWholeAfterASearch() {
        final View root = openNewBill();
        final List<TreatmentProjectView> forms = new java.util.ArrayList<>();
        // Waits until more than one form exists. The second one is used below as the lab tab's
        // form.
        waitUntil(() -> {
            forms.clear();
            findAll(root, forms);
            return forms.size() > 1;
        });
        TreatmentProjectView form = forms.get(0);
        form.findViewById(R.id.layout_select_project).performClick();
        Dialog dialog = TestSupport.dialogWithRows(R.id.listview_project);
        RecyclerView rows = dialog.findViewById(R.id.listview_project);
        ((EditText) dialog.findViewById(R.id.et_keyword)).setText("zyxz");
        waitUntil(() -> {
            // Measure and layout run on each poll, so the filtered rows become children to count.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return rows.getChildCount() == 1 && TestSupport.shownTexts(rows).contains("中药熏蒸");
        });
        rows.getChildAt(0).performClick();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        assertEquals("中药熏蒸", ((TextView) form.findViewById(R.id.layout_select_project).findViewById(R.id.tv_tag)).getText().toString());
        // the size list and the lab tab's item list open whole
        assertEquals(2, openRows(form, R.id.layout_select_project_size).getChildCount());
        RecyclerView lab = openRows(forms.get(1), R.id.layout_select_project);
        assertEquals(2, lab.getChildCount());
        assertTrue(TestSupport.shownTexts(lab).contains("血常规"));
        // the list's dialog is one static instance: close it before the next test
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void findAll(View view, List<TreatmentProjectView> found) {
        // A form is collected without looking inside it. Other views are searched child by child,
        // in order.
        if (view instanceof TreatmentProjectView) {
            found.add((TreatmentProjectView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), found);
            }
        }
    }

    /** Taps a form row and returns the rows of the list it opens. */
    private static RecyclerView openRows(TreatmentProjectView form, int row) {
        // Reset first so the lookup finds the dialog this tap opens, not an older one.
        ShadowDialog.reset();
        form.findViewById(row).performClick();
        return TestSupport.dialogWithRows(R.id.listview_project).findViewById(R.id.listview_project);
    }

    /** Opens a new bill on visit 1004; returns its window's root. */
    private View openNewBill() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiOpenBillActivity.class)
                .putExtra(Constants.reservationIdKey, "1004").putExtra(Constants.isEditKey, false);
        controller = Robolectric.buildActivity(MultiOpenBillActivity.class, intent).setup();
        return controller.get().getWindow().getDecorView();
    }

    private static void pickFirstItem(TreatmentProjectView form) {
        pick(form, R.id.layout_select_project, 0);
    }

    /** Taps a form row and the row of its list at this position; returns the row's text. */
    private static String pick(TreatmentProjectView form, int row, int position) {
        // Same reset as in openRows, so the row tapped below belongs to this tap's dialog.
        ShadowDialog.reset();
        form.findViewById(row).performClick();
        Dialog dialog = TestSupport.dialogWithRows(R.id.listview_project);
        ((RecyclerView) dialog.findViewById(R.id.listview_project)).getChildAt(position).performClick();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The row's tv_tag shows what was picked.
        return ((TextView) form.findViewById(row).findViewById(R.id.tv_tag)).getText().toString();
    }

    /** The visit's bills as the server stores them, newest first. */
    @SuppressWarnings("unchecked")
    private static List<BillBean> bills() {
        final List<BillBean>[] got = new List[1];
        HttpUtil.getBillList("1004", 1).subscribe(r -> got[0] = ((ResultInfo<List<BillBean>>) r).data);
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void aFailedItemListOfASavedTreatmentHidesTheLoadingDialog() throws Exception {
        // Stores a bill with one drug (id 302, quantity 2) for record 1004 before the list opens,
        // so it is the newest bill.
        IndexActivityTest.post("drawbill/orders", "{\"recordId\":1004,\"bills\":[{\"billNo\":\"ZL\",\"drugs\":"
                + "[{\"drugId\":302,\"quantity\":2}]}]}");
        list = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra(Constants.reservationIdKey, "1004")).setup();
        String billNo = bills().get(0).getBillNo();
        // Waits until the list's first entry is that bill, so openBill below works on a loaded
        // list.
        waitUntil(() -> !list.get().getAdapter().getData().isEmpty()
                && billNo.equals(list.get().getAdapter().getData().get(0).getBillNo()));
        // openBill gives the intent that opens this saved bill. It is used to build the edit
        // screen.
        controller = Robolectric.buildActivity(MultiOpenBillActivity.class,
                IndexActivityTest.openBill(list.get(), billNo)).setup();
        View root = controller.get().getWindow().getDecorView();
        // The saved line is shown as name*quantity, "中药熏蒸*2", once the form has loaded.
        waitUntil(() -> find(root) != null && TestSupport.shownTexts(root).contains("中药熏蒸*2"));
        // Only the next item-list request fails. That is the one sent by tapping the project row.
        TestSupport.server().failNext("drawbill/items/bycode");
        find(root).findViewById(R.id.layout_select_project).performClick();
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.loadingShown());
    }
}
