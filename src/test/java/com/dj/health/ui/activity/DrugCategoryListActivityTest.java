/*
 * Robolectric tests walking the drug library: category list, second-level categories, drug list
 * and drug detail. They use start, startNext and tap from ZndzActivityTest, and tearDown calls its
 * finishAll so that screens one test started are gone before the next. The drug-list tests cover
 * loading by pages (20 rows first, 23 for the XXG code after the last row asks for more), search
 * with empty and non-empty results, and asking again for a page whose request failed.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.ZndzActivityTest.start;
import static com.dj.health.ui.activity.ZndzActivityTest.startNext;
import static com.dj.health.ui.activity.ZndzActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ChildrenSecondInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrugCategoryListActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
    }

    @After
    public void tearDown() {
        ZndzActivityTest.finishAll();
    }

    /**
     * Every text shown anywhere in the activity's window.
     */
    private static List<String> texts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void categoriesOpenTheirSecondLevelAndItsDrugs() {
        DrugCategoryListActivity categories = start(DrugCategoryListActivity.class, null);
        // the first category is chosen at start
        waitUntil(() -> texts(categories).contains("抗感染药"));
        assertTrue(texts(categories).containsAll(java.util.Arrays.asList("西药", "中成药", "心血管用药")));

        tap(categories.findViewById(R.id.recyclerview_parent), "中成药");
        waitUntil(() -> texts(categories).contains("清热剂"));
        // Choosing another parent replaces the child list rather than adding to it.
        assertFalse(texts(categories).contains("抗感染药"));

        // Back to 西药 so that 抗感染药 is a child again before it is tapped.
        tap(categories.findViewById(R.id.recyclerview_parent), "西药");
        tap(categories.findViewById(R.id.recyclerview_child), "抗感染药");
        DrugSecondCategoryActivity second = startNext(categories, DrugSecondCategoryActivity.class);
        tap(second.getWindow().getDecorView(), "头孢菌素类");
        DrugListActivity drugs = startNext(second, DrugListActivity.class);
        waitUntil(() -> texts(drugs).contains("头孢克肟分散片"));
        assertTrue(texts(drugs).contains("头孢呋辛酯片"));
        // Exactly two rows: the list holds only the drugs of 头孢菌素类.
        assertEquals(2, drugs.getAdapter().getData().size());
    }

    @Test
    public void drugsComeByPagesAndByKeywordAndOpenTheirDetail() {
        // Only code and name are set; the list screen reads its category from the DATA_INFO extra.
        ChildrenSecondInfo heart = new ChildrenSecondInfo();
        heart.code = "XXG";
        heart.name = "心血管用药";
        DrugListActivity drugs = start(DrugListActivity.class,
                new Intent().putExtra(DrugListActivity.DATA_INFO, heart));
        waitUntil(() -> drugs.getAdapter().getData().size() == 20);
        // the last row of the first page asks for the next one: 23 drugs in all
        RecyclerView list = drugs.getRecyclerView();
        // Binding row 19, the twentieth and last of the first load, asks for the next page; 23
        // rows afterwards means three more arrived.
        list.scrollToPosition(19);
        waitUntil(() -> drugs.getAdapter().getData().size() == 23);

        EditText search = drugs.findViewById(R.id.et_search);
        // A keyword with no match empties the list and shows the empty-state text instead of
        // keeping earlier rows.
        search.setText("青霉素");
        drugs.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> drugs.getAdapter().getData().isEmpty() && texts(drugs).contains("暂无数据"));

        search.setText("沙坦");
        drugs.findViewById(R.id.btn_search).performClick();
        // Four drugs of this category match 沙坦, and the search replaces the earlier empty result.
        waitUntil(() -> drugs.getAdapter().getData().size() == 4);
        tap(list, "缬沙坦胶囊");
        DrugDetailActivity detail = startNext(drugs, DrugDetailActivity.class);
        String content = ((android.widget.TextView) detail.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(texts(detail).contains("缬沙坦胶囊"));
        // content is passed as the failure message so a failing run shows the whole detail text.
        assertTrue(content, content.contains("医保：医保") && content.contains("类型：处方药"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainWhenItsLastRowShowsAgain() {
        ChildrenSecondInfo heart = new ChildrenSecondInfo();
        heart.code = "XXG";
        DrugListActivity drugs = start(DrugListActivity.class,
                new Intent().putExtra(DrugListActivity.DATA_INFO, heart));
        waitUntil(() -> drugs.getAdapter().getData().size() == 20);
        // Makes the next druglib/list request fail, so the page asked for by the scroll below gets
        // the error.
        TestSupport.server().failNext("druglib/list");
        RecyclerView list = drugs.getRecyclerView();
        list.scrollToPosition(19);
        waitUntil(() -> "服务器繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the last row bound again asks once more: for the page that failed, not the one after it
        drugs.getAdapter().notifyItemChanged(19);
        // Exactly 23, the same total as a successful run, so the retry fetched the missing page
        // once and did not skip ahead.
        waitUntil(() -> drugs.getAdapter().getData().size() == 23);
    }
}
