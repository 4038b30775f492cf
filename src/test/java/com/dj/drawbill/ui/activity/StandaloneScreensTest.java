/*
 * Drives three screens that callers start on their own, each built from an intent with its extras:
 * the site picker, the treatment screen and the imaging screen. Each test taps through the screen
 * and its dialogs. It then checks either the result intent or the bill the server stored for visit
 * 1004, read back through bills(). Every test assigns the shared controller, which tearDown then
 * takes through pause, stop and destroy.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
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
 * The stand-alone screens started by a caller with their extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {
    /**
     * Set by each test as it builds its screen. tearDown calls it without a null check, so every
     * test must assign it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // Called before any screen is built, so the requests the screens send in onCreate reach
        // the test server.
        TestSupport.server();
        // Clears Robolectric's record of shown dialogs, so dialog lookups only see dialogs opened
        // by this test.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void siteSelectionReturnsTheChosenSites() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any tap.
        controller = Robolectric.buildActivity(SelectSectionActivity.class).setup();
        Activity screen = controller.get();
        screen.findViewById(R.id.btn_add_section).performClick();
        // Finds the site dialog by a site name it shows, which means the site tree has been filled
        // before any click.
        Dialog dialog = TestSupport.dialogWithText("心脏");
        View root = dialog.getWindow().getDecorView();
        // Walks the tree one level per click, 腹部 > 肝胆 > 肝脏. Dismissing the dialog afterwards is
        // what hands the choice back to the screen.
        clickText(root, "腹部");
        clickText(root, "肝胆");
        clickText(root, "肝脏");
        dialog.dismiss();

        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen sites come back as a JSON array string in the result intent, under the same
        // key the caller reads.
        List<SelectSectionFunctionInfo> sites = JSON.parseArray(shadowOf(screen).getResultIntent()
                .getStringExtra(Constants.selectedSectionKey), SelectSectionFunctionInfo.class);
        assertEquals(1, sites.size());
        // The reported name is built from the second and third levels: 肝胆 plus 【肝脏】 gives
        // "肝胆【肝脏】". The first level, 腹部, is left out.
        assertEquals("肝胆【肝脏】", sites.get(0).getName());
    }

    /** The treatment screen of visit 1004 with its first item picked. */
    private Activity treatmentWithAnItem() {
        // The type's name becomes the screen title, as checked below. Its unit "ZL" goes with the
        // extras.
        OrderTypeInfo type = new OrderTypeInfo();
        type.name = "治疗";
        type.unit = "ZL";
        // Constants.treatmentType tells the screen which kind of order it builds. The reservation
        // id ties the bill to visit 1004.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreatmentActivity.class)
                .putExtra(Constants.typeKey, Constants.treatmentType).putExtra(Constants.infoKey, type)
                .putExtra(Constants.reservationIdKey, "1004");
        controller = Robolectric.buildActivity(TreatmentActivity.class, intent).setup();
        Activity screen = controller.get();
        assertEquals("治疗", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.layout_select_project).performClick();
        // Waits for the item dialog to have rows in listview_project before tapping its first row.
        Dialog dialog = TestSupport.dialogWithRows(R.id.listview_project);
        ((RecyclerView) dialog.findViewById(R.id.listview_project)).getChildAt(0).performClick();
        // Picking a row may already have closed the dialog, so it is dismissed only if it is still
        // showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return screen;
    }

    @Test
    public void treatmentScreenAddsAndSubmitsAnItem() {
        Activity screen = treatmentWithAnItem();
        screen.findViewById(R.id.btn_add).performClick();

        // The count is read before submitting, so the new bill shows up as exactly one more.
        int before = bills().size();
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous. The screen finishes only after the server has answered, so
        // the test waits for that before reading the toast.
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<BillBean> after = bills();
        assertEquals(before + 1, after.size());
        // The list is newest first, so get(0) is the bill just submitted, and its first line is
        // the picked item.
        assertEquals("针灸治疗", after.get(0).getDrugList().get(0).getName());
    }

    @Test
    public void aTreatmentNumberTooLongIsRefused() {
        Activity screen = treatmentWithAnItem();
        ((EditText) screen.findViewById(R.id.et_number)).setText("99999999999");
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void imagingScreenSubmitsCheckTypeRunWayAndSite() {
        OrderTypeInfo type = new OrderTypeInfo();
        // Only the unit is set, with no name or type extra. The unit shows up again as the prefix
        // of the line's displayName.
        type.unit = "FS";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadiateActivity.class)
                .putExtra(Constants.infoKey, type).putExtra(Constants.reservationIdKey, "1004");
        controller = Robolectric.buildActivity(RadiateActivity.class, intent).setup();
        Activity screen = controller.get();
        // clickText taps the option showing that text inside the given group view, here the check
        // type and then how the patient is moved.
        clickText(screen.findViewById(R.id.view_checktype), "CT");
        clickText(screen.findViewById(R.id.view_run_way), "轮椅");
        screen.findViewById(R.id.btn_add_section).performClick();
        Dialog dialog = TestSupport.dialogWithText("腹部");
        View root = dialog.getWindow().getDecorView();
        clickText(root, "腹部");
        clickText(root, "肝胆");
        clickText(root, "肝脏");
        dialog.dismiss();
        ((EditText) screen.findViewById(R.id.view_check_target).findViewById(R.id.tv_name)).setText("腹痛");

        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest bill's first line carries all the form fields checked below.
        DrugBean line = bills().get(0).getDrugList().get(0);
        assertEquals("CT", line.getName());
        // displayName is the unit, a dash, then the check type: "FS" + "-" + "CT" gives "FS-CT".
        assertEquals("FS-CT", line.displayName);
        // The transport choice is stored in extraInfo.name. The site is stored as the section, and
        // the check-target text ends up in createTime.
        assertEquals("轮椅", line.extraInfo.name);
        assertEquals("肝胆【肝脏】", line.getSection());
        assertEquals("腹痛", line.createTime);
    }

    /** The bills of visit 1004 as the server stores them, newest first. */
    @SuppressWarnings("unchecked")
    private static List<BillBean> bills() {
        // A one-slot array, because the lambda can only capture an effectively final local but
        // still has to hand the result back.
        final List<BillBean>[] got = new List[1];
        // The raw subscriber value is cast to ResultInfo to reach its data. Page 1 is asked for,
        // and the bills come newest first.
        HttpUtil.getBillList("1004", 1).subscribe(r -> got[0] = ((ResultInfo<List<BillBean>>) r).data);
        // Polls until the response has arrived. A response with null data would keep this waiting.
        waitUntil(() -> got[0] != null);
        return got[0];
    }
}
