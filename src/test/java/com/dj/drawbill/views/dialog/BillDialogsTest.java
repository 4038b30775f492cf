/*
 * Tests the bill module's bottom dialogs on a SelectSectionActivity host. First, restoring a
 * chosen site in the two site pickers, both with a hand-built tree and with the tree a dialog
 * loads itself. Second, emptying the lower levels when a site has no sub-sites. Third, that each
 * dialog's static instance field is null again after dismiss, read through reflection. node() and
 * abdomen() build a three-level site tree. liver() builds the matching selection to restore.
 */
package com.dj.drawbill.views.dialog;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.findText;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.ui.activity.SelectSectionActivity;
import com.dj.health.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bill module's bottom dialogs: the site pickers restoring and changing a choice, and the
 * dialogs letting go of their screen once closed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDialogsTest {
    private ActivityController<SelectSectionActivity> controller;
    private Activity screen;
    /**
     * Filled by reporter() when a site picker reports a single chosen site on dismiss.
     */
    private SelectSectionFunctionInfo reported;

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowDialog.reset();
        // Every test gets a fresh host screen, because the dialogs are shown on it.
        controller = Robolectric.buildActivity(SelectSectionActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The children list is never null. A leaf gets an empty list.
     */
    private static SectionFunctionInfo node(String id, String name, SectionFunctionInfo... children) {
        SectionFunctionInfo info = new SectionFunctionInfo();
        info.setId(id);
        info.setName(name);
        List<SectionFunctionInfo> list = new ArrayList<>();
        Collections.addAll(list, children);
        info.setChildren(list);
        return info;
    }

    /** 腹部 > 肝胆 > 肝脏, as the server's site tree has it. */
    private static SectionFunctionInfo abdomen() {
        return node("S1", "腹部", node("S1-1", "肝胆", node("S1-1-1", "肝脏")));
    }

    /**
     * Only the single-site callback is recorded. The list callback is left empty.
     */
    private SelectSectionDialog.OnClickCallback reporter() {
        return new SelectSectionDialog.OnClickCallback() {
            @Override
            public void onInfosSelected(ArrayList<SelectSectionFunctionInfo> infos) {
            }

            @Override
            public void onInfoSelected(SelectSectionFunctionInfo info) {
                reported = info;
            }
        };
    }

    private static SelectSectionFunctionInfo liver() {
        SectionFunctionInfo first = abdomen();
        SelectSectionFunctionInfo info = new SelectSectionFunctionInfo();
        info.firstLevel = first;
        info.secondLevel = first.getChildren().get(0);
        info.thirdLevel = info.secondLevel.getChildren().get(0);
        // The id joins the three levels' ids: "S1" + "S1-1" + "S1-1-1" gives "S1S1-1S1-1-1". The
        // name uses the second and third levels.
        info.id = "S1S1-1S1-1-1";
        info.name = "肝胆【肝脏】";
        info.selected = true;
        return info;
    }

    @Test
    public void aSiteAlreadyTickedStaysTickedWhenTheChoiceIsRestored() {
        SectionFunctionInfo tree = abdomen();
        // The leaf is already ticked in the tree given to the dialog. Restoring the same choice
        // must leave it ticked.
        tree.getChildren().get(0).getChildren().get(0).setSelected(true);
        SelectSectionDialog dialog = SelectSectionDialog.show(screen);
        // The selection to restore is set before the tree it applies to.
        dialog.setSelectedInfo(liver()).setSections(Collections.singletonList(tree));
        dialog.setOnClickCallback(reporter());
        dialog.dismiss();
        assertTrue(reported.selected);
        assertTrue(tree.getChildren().get(0).getChildren().get(0).getSelected());
    }

    @Test
    public void aRestoredChoiceSurvivesTheLoadedSiteTree() {
        SelectSectionDialog dialog = SelectSectionDialog.show(screen);
        dialog.setSelectedInfo(liver()).setSections(Collections.singletonList(abdomen()));
        dialog.setOnClickCallback(reporter());
        // The first level grows to two sites, more than the one given here, so the tree the dialog
        // loads has replaced it. The restored choice must still mark 腹部 in that tree.
        waitUntil(() -> dialog.firstList.size() == 2);
        assertTrue(dialog.firstList.get(0).getSelected());
        dialog.dismiss();
        assertTrue(reported.selected);

        final SelectSectionFunctionInfo[] ultrasound = new SelectSectionFunctionInfo[1];
        SelectSuperSoundSectionDialog superSound = SelectSuperSoundSectionDialog.showInstance(screen);
        SelectSectionFunctionInfo preset = liver();
        // The ultrasound picker works on two levels, so the preset drops the third level, and its
        // id is "S1" + "S1-1".
        preset.thirdLevel = null;
        preset.id = "S1S1-1";
        superSound.setSelectedInfo(preset).setSectionList(Collections.singletonList(abdomen()));
        superSound.setCallback(new SelectSuperSoundSectionDialog.OnClickCallback() {
            @Override
            public void onSelectionChanged(ArrayList<SelectSectionFunctionInfo> selectedItems) {
            }

            @Override
            public void onSectionSelected(SelectSectionFunctionInfo selectedInfo) {
                ultrasound[0] = selectedInfo;
            }
        });
        // Same wait as above, for the ultrasound picker's loaded list.
        waitUntil(() -> superSound.sectionList.size() == 2);
        assertTrue(superSound.sectionList.get(0).getSelected());
        superSound.dismiss();
        assertTrue(ultrasound[0].selected);
    }

    @Test
    public void aSiteWithoutSubSitesEmptiesTheLaterPages() {
        SelectSectionDialog dialog = SelectSectionDialog.show(screen);
        View root = dialog.getWindow().getDecorView();
        // Waits for the loaded tree, so that setSections below is not overwritten by it later.
        waitUntil(() -> findText(root, "心脏") != null);
        // 全身 has no children, unlike 腹部 with its two levels below.
        dialog.setSections(new ArrayList<>(Arrays.asList(node("S0", "全身"), abdomen())));
        clickText(root, "腹部");
        clickText(root, "肝胆");
        // Goes back to the first page and picks the childless site. Both lower pages must then be
        // empty, and thirdList null.
        dialog.tabLayout.getTabAt(0).select();
        clickText(root, "全身");
        assertTrue(dialog.secondAdapter.getData().isEmpty());
        assertTrue(dialog.thirdAdapter.getData().isEmpty());
        assertNull(dialog.thirdList);
    }

    @Test
    public void aClosedDialogLetsGoOfItsScreen() throws Exception {
        TagBean tag = new TagBean();
        tag.id = "1";
        tag.name = "开单";
        // Each dialog is shown, filled where it takes data, and dismissed. Its static field must
        // then be null. The field is called sInstance in some classes and instance in others.
        ApplyActionDialog.showDialog(screen).setData(Collections.singletonList(tag)).dismiss();
        assertNull(instance(ApplyActionDialog.class, "sInstance"));
        ApplyTypeDialog.showDialog(screen).setData(Collections.singletonList(tag)).dismiss();
        assertNull(instance(ApplyTypeDialog.class, "sInstance"));
        SelectSectionDialog.show(screen).dismiss();
        assertNull(instance(SelectSectionDialog.class, "instance"));
        SelectSuperSoundSectionDialog.showInstance(screen).dismiss();
        assertNull(instance(SelectSuperSoundSectionDialog.class, "instance"));
        EditTemplateDialog.showDialog(screen).dismiss();
        assertNull(instance(EditTemplateDialog.class, "sInstance"));
    }

    /**
     * Reads a private static field by name. get(null) works because the field is static.
     */
    private static Object instance(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
