/*
 * Robolectric tests for the search panel that the home tab's search box opens: a typed keyword
 * fills its doctor and department suggestion lists, a picked doctor or department closes the panel
 * and narrows the consult tab's doctor list, and an empty keyword clears the suggestions and makes
 * a search action show a prompt toast. Each test starts logged out, with the home screen built and
 * the panel opened from it, and keeps the home screen because the panel's picks change that
 * screen's list.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dj.health.R;
import com.dj.health.TestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QureryDoctorOrDeptListActivityTest {
    private HomeActivity home;
    private QureryDoctorOrDeptListActivity search;

    /** The home tab's search box opens the consult tab and the search panel over it. */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
        // The home screen is kept in its field because the pick tests check its consult tab after
        // the panel has finished.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_search).performClick();
        // Builds the screen that home asked to start after the search box click, so the panel gets
        // the same intent the app would send.
        search = (QureryDoctorOrDeptListActivity) DeptListActivityTest.open(home, QureryDoctorOrDeptListActivity.class);
    }

    /**
     * Only sets the text, with no key press, so the suggestion lists must load from the text
     * change alone.
     */
    private void type(String keyword) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
    }

    @Test
    public void pickedDoctorOrDepartmentFillsTheConsultTab() {
        type("王");
        // Suggestion rows pair the doctor with a department in brackets, while the consult tab's
        // keyword box gets the bare name.
        clickText(search.findViewById(R.id.layout_doctor), "王建国(心血管内科)");
        assertTrue(search.isFinishing());
        // The consult list reloads asynchronously, so the test polls until it holds only the
        // picked doctor.
        waitUntil(() -> DeptListActivityTest.doctors(home).equals(Arrays.asList("王建国")));
        assertEquals("王建国", ((EditText) home.findViewById(R.id.et_keyword)).getText().toString());

        // A second panel built with no intent from home; its pick must still reach home's consult
        // tab.
        search = (QureryDoctorOrDeptListActivity) Robolectric.buildActivity(QureryDoctorOrDeptListActivity.class).setup().get();
        type("外科");
        // 外科 is not in 吴昊's name, so the doctor list matches on the department too.
        waitUntil(() -> shownTexts(search.findViewById(R.id.layout_doctor)).equals(Arrays.asList("吴昊(普通外科)")));
        // A department pick narrows the consult list to that department's doctors, here only 吴昊.
        clickText(search.findViewById(R.id.layout_dept), "普通外科");
        waitUntil(() -> DeptListActivityTest.doctors(home).equals(Arrays.asList("吴昊")));
    }

    @Test
    public void emptyKeywordAsksNothing() {
        type("儿科");
        waitUntil(() -> shownTexts(search.findViewById(R.id.layout_dept)).contains("儿科"));
        // Clearing the keyword must empty the department list straight away, with no wait.
        type("");
        // answered at once, without the server
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.layout_dept)).getChildCount());
        ((EditText) search.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action with an empty box shows this prompt instead of searching.
        assertEquals("请输入科室或者医生名称", ShadowToast.getTextOfLatestToast());
    }
}
