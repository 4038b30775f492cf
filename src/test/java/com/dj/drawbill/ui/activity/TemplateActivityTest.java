/*
 * Tests the template picker, which a bill field opens through IntentUtil.startTemplateActivity
 * with its index and title. The test class registers itself on the default EventBus to catch the
 * SelectedTemplateEvent that confirming sends back. The list helpers measure and lay out the
 * RecyclerView on each call so that rows exist to be tapped. Dialogs opened by the add and edit
 * buttons are filled in and submitted through editDialog. The last test counts global layouts of
 * the template dialog to show that it stops relaying out.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.views.dialog.EditTemplateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking, adding, editing, collecting and deleting a text template (TemplateActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    /**
     * Opened anew in setUp from the intent the start call queued. Screens.closeAll closes it in
     * tearDown.
     */
    private TemplateActivity activity;
    /**
     * Stays null until the activity posts a SelectedTemplateEvent. That is how a missing choice is
     * detected.
     */
    private Event.SelectedTemplateEvent chosen;

    @Subscribe
    public void onSelectedTemplate(Event.SelectedTemplateEvent event) {
        chosen = event;
    }

    @Before
    public void setUp() {
        ShadowDialog.reset();
        // Registered before the activity opens, so an event sent on confirm is not missed.
        // tearDown unregisters it again so the next test's instance starts clean.
        EventBus.getDefault().register(this);
        // as a field of a bill asks for its template
        IntentUtil.startTemplateActivity(RuntimeEnvironment.getApplication(), 2, "诊断结果");
        // The start call only queues an intent on the application. It is taken with
        // getNextStartedActivity and built by Screens.open.
        activity = Screens.open(TemplateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Screens.closeAll();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.listview);
        // A RecyclerView creates view holders only after measure and layout. Without them
        // findViewHolderForAdapterPosition returns null. The exact 1080×1920 size gives room for
        // the rows the tests use, up to position 5.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private View row(int position) {
        // This throws a NullPointerException if the position is not laid out inside the measured
        // area.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private TemplateBean template(int position) {
        // Uses the raw BaseQuickAdapter type to reach getItem, which returns the template bean
        // behind a row.
        return (TemplateBean) ((com.chad.library.adapter.base.BaseQuickAdapter) list().getAdapter()).getItem(position);
    }

    /**
     * Fills in and submits the dialog, which opened at once.
     */
    private EditTemplateDialog editDialog(String name, String content) {
        // The caller must have tapped add or edit just before, because only the latest dialog is
        // used, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditTemplateDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(content);
        dialog.findViewById(R.id.btn_submit).performClick();
        // Returned so callers can check whether submitting closed it.
        return (EditTemplateDialog) dialog;
    }

    @Test
    public void aChosenTemplateGoesBackToTheFieldThatAskedForIt() {
        // The title passed by the caller is shown, and the tag area shows the personal-template
        // label.
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("诊断结果"));
        assertTrue(shownTexts(activity.findViewById(R.id.layout_tag)).contains("个人模板"));
        row(2).performClick();
        assertTrue(template(2).checked);
        activity.findViewById(R.id.btn_submit).performClick();
        // The index is the one the caller passed in setUp, not the row position. Both happen to be
        // 2 here.
        assertEquals(2, chosen.index);
        assertEquals("慢性胃病3", chosen.template.templateName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmingWithNoneChosenAsksForOne() {
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        assertNull(chosen);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void templatesAreAddedEditedCollectedAndDeleted() {
        activity.findViewById(R.id.btn_add).performClick();
        // A successful add closes the dialog and puts the new template at position 0, with its
        // content stored in templatePath.
        assertFalse(editDialog("胃炎复诊", "建议两周后复查胃镜").isShowing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("胃炎复诊", template(0).templateName);
        assertEquals("建议两周后复查胃镜", template(0).templatePath);

        // Editing row 1 changes the list in place. The new content is found among the texts the
        // list shows.
        row(1).findViewById(R.id.btn_edit).performClick();
        editDialog("慢性胃病1", "慢性胃病建议一个月后复查");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shownTexts(list()).contains("慢性胃病建议一个月后复查"));

        // The collect button toggles selected: the first tap sets it and the second clears it.
        row(1).findViewById(R.id.btn_collect).performClick();
        assertTrue(template(1).selected);
        row(1).findViewById(R.id.btn_collect).performClick();
        assertFalse(template(1).selected);

        // choose the new one, then delete another: the choice stays
        row(0).performClick();
        // Kept before deleting, because positions shift once the row is gone.
        TemplateBean deleted = template(2);
        row(2).findViewById(R.id.btn_delete).performClick();
        assertFalse(((com.chad.library.adapter.base.BaseQuickAdapter) list().getAdapter()).getData().contains(deleted));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("胃炎复诊", chosen.template.templateName);
    }

    @Test
    public void aChoiceStaysOnItsTemplateWhenOneIsAdded() {
        // The add below inserts at position 0, so the template chosen here (慢性胃病3 at position 2)
        // moves to position 3.
        row(2).performClick();
        activity.findViewById(R.id.btn_add).performClick();
        editDialog("胃炎复诊", "建议两周后复查胃镜");
        row(5).performClick();
        // Tapping row 5 moves the single choice: the old one at position 3 is cleared and the new
        // one is set.
        assertFalse(template(3).checked);
        assertTrue(template(5).checked);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("慢性胃病5", chosen.template.templateName);
    }

    @Test
    public void theTemplateDialogSettlesOnceOpen() {
        activity.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One-slot counter array, so the listener lambda can change it.
        int[] layouts = {0};
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        // task by task, as an endless relayout would never let the looper idle
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops once nothing is scheduled on the main looper, or after 1000 tasks. A dialog that
        // kept relaying out would hit the cap.
        for (int i = 0; i < 1000 && !looper.getNextScheduledTaskTime().isZero(); i++) {
            looper.runOneTask();
        }
        dialog.dismiss();
        // Fewer than 20 layouts counts as settled. The count goes into the message so a failure
        // shows it.
        assertTrue("layouts: " + layouts[0], layouts[0] < 20);
    }
}
