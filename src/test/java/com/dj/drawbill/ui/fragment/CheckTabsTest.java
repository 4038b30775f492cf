/*
 * Opens a new bill on visit 1004 and drives its imaging and ultrasound tabs, which show up as
 * fragments once the activity has added them. Each test waits for its tab's view through tab(),
 * fills in the form and site dialogs, and then submit() sends the bill and reads it back from the
 * server. A third test makes chosen server requests fail once through failNext, and checks that
 * each failure ends in a toast with no loading dialog left showing.
 */
package com.dj.drawbill.ui.fragment;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.activity.MultiOpenBillActivity;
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
 * The imaging and ultrasound tabs of a new bill (visit 1004) against the server stand-in: what they
 * collect is submitted with the bill.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTabsTest {
    /**
     * Assigned only by open(). Every test must call open(), or tearDown fails on null.
     */
    private ActivityController<MultiOpenBillActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowDialog.reset();
    }

    /** Opens a new bill on visit 1004. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiOpenBillActivity.class)
                .putExtra(Constants.reservationIdKey, "1004").putExtra(Constants.isEditKey, false);
        controller = Robolectric.buildActivity(MultiOpenBillActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the view of the first fragment of the given class, or null while that tab is not
     * added yet. This is why callers poll it with waitUntil.
     */
    private View tab(Class<?> type) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void imagingSectionsAndFormAreSubmitted() {
        open();
        waitUntil(() -> tab(RadiateFragment.class) != null);
        View tab = tab(RadiateFragment.class);
        // Both taps are made inside the imaging tab's view, so the same texts in other tabs are
        // never hit.
        clickText(tab, "CT");
        clickText(tab, "轮椅");
        tab.findViewById(R.id.btn_add_section).performClick();
        // The imaging tab's add-section button opens the item list dialog. Its first row is
        // picked, and that row's name becomes the line's name.
        Dialog dialog = TestSupport.dialogWithRows(R.id.listview_project);
        ((RecyclerView) dialog.findViewById(R.id.listview_project)).getChildAt(0).performClick();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ((EditText) tab.findViewById(R.id.view_check_target).findViewById(R.id.tv_name)).setText("咳嗽两周");

        DrugBean line = submit().get(0);
        assertEquals("胸部正位", line.getName());
        // As on the stand-alone screen, displayName is the unit prefix joined to the check type,
        // "FS-CT".
        assertEquals("FS-CT", line.displayName);
        assertEquals("轮椅", line.extraInfo.name);
        // The check-target text is stored in the line's createTime.
        assertEquals("咳嗽两周", line.createTime);
    }

    @Test
    public void ultrasoundSectionsAreMergedAndSubmitted() {
        open();
        waitUntil(() -> tab(SuperSoundFragment.class) != null);
        View tab = tab(SuperSoundFragment.class);
        clickText(tab, "彩超");
        // A second pick of 肝胆 does not add a row: the two picks give 肝胆 and 胰脾 as the only two
        // selected rows.
        pickSections(tab, "肝胆", "胰脾");
        pickSections(tab, "肝胆");
        ViewGroup rows = (ViewGroup) tab.findViewById(R.id.layout_selected_section);
        assertEquals(2, rows.getChildCount());
        ((EditText) tab.findViewById(R.id.view_illness_history).findViewById(R.id.tv_result)).setText("无");

        List<DrugBean> lines = submit();
        // One line is submitted for each site. The section is written as first level plus
        // 【second】, for example 腹部【肝胆】.
        assertEquals(2, lines.size());
        assertEquals("彩超", lines.get(0).getName());
        assertEquals("腹部【肝胆】", lines.get(0).getSection());
        assertEquals("腹部【胰脾】", lines.get(1).getSection());
        // The illness-history text is stored in remarkExt. Here it is checked on the second line.
        assertEquals("无", lines.get(1).remarkExt);
    }

    @Test
    public void failedImagingRequestsHideTheLoadingDialog() {
        // Each failNext makes the next request to that path fail. Both the subtype and metadata
        // loads fail while the bill opens, which gives two toasts.
        TestSupport.server().failNext("drawbill/subtypes");
        TestSupport.server().failNext("drawbill/metadata");
        open();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(TestSupport.loadingShown());
        // the item list, once the other tabs are loaded
        waitUntil(() -> tab(SuperSoundFragment.class) != null
                && TestSupport.findText(tab(SuperSoundFragment.class), "彩超") != null);
        TestSupport.server().failNext("drawbill/items/bycode");
        tab(RadiateFragment.class).findViewById(R.id.btn_add_section).performClick();
        // The failed item-list request gives the third toast, and the loading dialog it caused
        // must be gone.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(TestSupport.loadingShown());
    }

    /** Opens the site dialog, picks sub-sections of 腹部 and closes it. */
    private static void pickSections(View tab, String... subSections) {
        // The dialog is found by 腹部, and 腹部 is tapped before each sub-section, so all picks fall
        // under that first level.
        tab.findViewById(R.id.btn_add_section).performClick();
        Dialog dialog = TestSupport.dialogWithText("腹部");
        View root = dialog.getWindow().getDecorView();
        clickText(root, "腹部");
        for (String s : subSections) {
            clickText(root, s);
        }
        dialog.dismiss();
    }

    /** Submits the bill and returns the lines of the bill the server stored. */
    private List<DrugBean> submit() {
        // The count before submitting lets the stored bill be checked as exactly one more.
        int before = bills().size();
        controller.get().findViewById(R.id.btn_submit).performClick();
        // The activity finishes only after the submit has been answered.
        waitUntil(() -> controller.get().isFinishing());
        List<BillBean> after = bills();
        assertEquals(before + 1, after.size());
        // Newest first, so get(0) holds the lines of this submit.
        return after.get(0).getDrugList();
    }

    /** The visit's bills as the server stores them, newest first. */
    @SuppressWarnings("unchecked")
    private static List<BillBean> bills() {
        final List<BillBean>[] got = new List[1];
        // Same one-slot pattern as elsewhere: the lambda fills got[0], and the loop polls until it
        // is set.
        HttpUtil.getBillList("1004", 1).subscribe(r -> got[0] = ((ResultInfo<List<BillBean>>) r).data);
        waitUntil(() -> got[0] != null);
        return got[0];
    }
}
