/*
 * Robolectric tests of the western prescription screen as opened from a visit's bill list.
 * openWestern sets up the TestSupport server, opens the list for visit 1001 and launches
 * DrugActivity through IntentUtil with a western order type. choose opens a picker dialog from a
 * row and clicks the item that shows a given name. One test builds and submits a recipe and sees
 * it reach the list. The other makes the catalog and frequency requests fail and checks that the
 * loading dialog is hidden. tearDown closes the opened screens.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.views.dialog.SelectDrugProjectDialog;
import com.dj.health.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stand-alone western prescription (DrugActivity), started by a caller with its order type.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugActivityTest {
    private DrugActivity activity;

    @After
    public void tearDown() {
        // Closing the screens after each test keeps them from outliving it.
        Screens.closeAll();
    }

    private void choose(int row, String name) {
        activity.findViewById(row).performClick();
        // The dialog can appear only after the row's request completes, so the test waits instead
        // of checking at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectDrugProjectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = dialog.findViewById(R.id.listview_project);
        // Measuring and laying out the list at 1080 by up to 1920 px creates its rows as children
        // before they are searched.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 1920);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every row whose shown texts include the name is clicked; the wait below expects the
            // dialog to close after the choice.
            if (shownTexts(items.getChildAt(i)).contains(name)) {
                items.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> !dialog.isShowing());
    }

    /** Opens the western form from the bills of visit 1001; returns that list. */
    private IndexActivity openWestern() {
        TestSupport.server();
        // Resetting the dialog record keeps an earlier test's dialog from passing the wait in
        // choose.
        ShadowDialog.reset();
        IndexActivity index = IndexActivityTest.open("1001");
        // The list must hold at least two bills before the form opens, so later counts are
        // compared against loaded data.
        waitUntil(() -> index.getAdapter().getData().size() >= 2);
        // The order type handed to the form: code XY under the drug parent type.
        OrderTypeInfo western = new OrderTypeInfo();
        western.code = "XY";
        western.name = "西药";
        western.parentCode = Constants.drugType;
        western.unit = "XY";
        IntentUtil.startDrugActivity(index, Constants.typeWestDrug, "1001", western);
        // The intent that the list screen started is used to open the form, as the real caller
        // would.
        activity = Screens.open(DrugActivity.class, shadowOf(index).getNextStartedActivity());
        return index;
    }

    @Test
    public void theSameFormMakesARecipeOfTheOrderType() {
        IndexActivity index = openWestern();
        int before = index.getAdapter().getData().size();
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("开西药"));

        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting with no drugs is refused with a toast.
        assertEquals("请先添加药品", ShadowToast.getTextOfLatestToast());

        // Choosing a name, a frequency and a route, then pressing add, gives one row.
        choose(R.id.layout_search_medicine, "阿莫西林胶囊");
        choose(R.id.layout_medicine_frequency, "每日三次");
        choose(R.id.layout_medicine_give_style, "口服");
        activity.findViewById(R.id.btn_add).performClick();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the form.
        waitUntil(() -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the visit's list hears of it and shows the recipe
        waitUntil(() -> index.getAdapter().getData().size() == before + 1);
        // The new recipe is first in the list and holds the chosen drug.
        assertEquals("阿莫西林胶囊", index.getAdapter().getData().get(0).getDrugList().get(0).getName());
    }

    @Test
    public void failedCatalogAndFrequencyListsHideTheLoadingDialog() {
        openWestern();
        // failNext makes the next drawbill/items request fail.
        TestSupport.server().failNext("drawbill/items");
        activity.findViewById(R.id.layout_search_medicine).performClick();
        // Each failure shows one toast, so waiting on the count keeps the two failures apart.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        // The loading dialog shown for the request must be hidden after the failure.
        assertFalse(TestSupport.loadingShown());
        TestSupport.server().failNext("drawbill/dict");
        activity.findViewById(R.id.layout_medicine_frequency).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.loadingShown());
    }
}
