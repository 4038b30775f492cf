/*
 * Checks keyword search on the collected-articles screen for a user whose collections the server
 * holds. setUp logs in, builds the activity and waits for all four titles in server order. titles
 * reads the adapter data of the NewsListView that is the ViewPager's first child. One test narrows
 * the list by keyword, empties it, then cancels to restore it and clear the field; the other shows
 * that an empty keyword gives a prompt and starts no refresh.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.NewsInfo;
import com.dj.health.views.NewsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {
    /** A user whose collections the server's news.json holds. */
    private static final long USER = 801;
    /**
     * The titles in the order the list shows them; the search results keep this relative order.
     */
    private static final List<String> ALL = Arrays.asList("高血压患者的日常饮食", "春季过敏性鼻炎怎么防",
            "糖尿病患者如何监测血糖", "高血压用药的常见误区");
    private CollectListActivity activity;
    private EditText etKeyword;

    @Before
    public void setUp() {
        TestSupport.logIn(USER);
        activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        etKeyword = activity.findViewById(R.id.et_keyword);
        waitUntil(() -> titles().equals(ALL));
    }

    private NewsListView page() {
        // The first child of the ViewPager is taken as the news page holding the list.
        return (NewsListView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object news : ((BaseQuickAdapter<?, ?>) page().getRecyclerView().getAdapter()).getData()) {
            titles.add(((NewsInfo) news).title);
        }
        return titles;
    }

    @Test
    public void keywordSearchNarrowsTheCollectedArticlesAndCancelShowsAllAgain() {
        etKeyword.setText("高血压");
        // Acts as the keyboard's search key, the trigger for the query.
        etKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> titles().equals(Arrays.asList("高血压患者的日常饮食", "高血压用药的常见误区")));

        etKeyword.setText("门诊");
        etKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No collected title contains this keyword, so the list empties.
        waitUntil(() -> titles().isEmpty());

        activity.findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> titles().equals(ALL));
        assertEquals("", etKeyword.getText().toString());
    }

    @Test
    public void emptyKeywordShowsThePromptAndMakesNoRequest() {
        etKeyword.setText("");
        etKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());
        // No refresh in progress and an unchanged list show that no request was sent.
        assertFalse(page().getRefreshLayout().isRefreshing());
        assertEquals(ALL, titles());
    }
}
