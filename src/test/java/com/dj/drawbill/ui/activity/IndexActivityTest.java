/*
 * Tests the visit's bill list of IndexActivity against the test server: loading and filtering by
 * tag, pull to refresh, swipe to delete, the more-actions dialog, and failed loads that must leave
 * no loading dialog behind. Loads are asynchronous, so each check polls with waitUntil, mostly
 * through billNumbers, which reads the adapter's data. The static helpers open, post and openBill
 * are shared with the other bill tests: open starts the screen for a visit id, post changes server
 * data from outside the app, and openBill taps a bill row and returns the intent it starts.
 * RecyclerView rows exist as child views only once the list is measured and laid out, so the tests
 * call layOut, or measure by hand, before reading getChildAt.
 */
package com.dj.drawbill.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.views.dialog.ApplyActionDialog;
import com.dj.health.TestSupport;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bills of a visit (drawbill IndexActivity) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * Set by each test that opens the visit screen; billNumbers, tag and layOut read it.
     */
    private IndexActivity activity;

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowDialog.reset();
    }

    static IndexActivity open(String recordId) {
        // The visit id goes into the intent as a string under Constants.reservationIdKey.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra(Constants.reservationIdKey, recordId);
        return Screens.open(IndexActivity.class, intent);
    }

    /** A call to the server stand-in made outside the app (another doctor's device). */
    public static void post(String path, String json) throws Exception {
        // The address is the app's own server_url resource joined with the path, so the call
        // reaches the same server as the app.
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The request body is written and its stream closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body makes next
            // throw. The test fails unless the body contains "success":true.
            assertTrue(in.useDelimiter("\\A").next().contains("\"success\":true"));
        }
    }

    /** Taps the row of this bill in the visit's list; returns the intent of the bill screen it starts. */
    public static Intent openBill(IndexActivity index, String billNo) {
        RecyclerView list = index.findViewById(R.id.recycler_view);
        // A 5000 px tall list lays out many rows at once; rows below that height would not exist
        // as children and could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on a substring, so "CF100" would also match the row of CF1001.
            if (shownTexts(list.getChildAt(i)).toString().contains(billNo)) {
                ((View) list.getChildAt(i).findViewById(R.id.tv_number).getParent().getParent()).performClick();
                // Returns the intent of the bill screen the tap started, taken from the index
                // screen's shadow.
                return shadowOf(index).getNextStartedActivity();
            }
        }
        // Reached when no laid-out row shows that number.
        throw new AssertionError("no bill " + billNo);
    }

    private List<String> billNumbers() {
        List<String> numbers = new ArrayList<>();
        // Bill numbers in the adapter's order, read fresh on each call so waitUntil sees updates.
        for (BillBean bill : activity.getAdapter().getData()) {
            numbers.add(bill.getBillNo());
        }
        return numbers;
    }

    private View tag(String name) {
        ViewGroup tags = activity.findViewById(R.id.layout_tag);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Unlike openBill, this needs one text of the tag to equal the name exactly.
            if (shownTexts(tags.getChildAt(i)).contains(name)) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    private void layOut() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // 1920 px of height lays out only the rows that fit, which is enough for the first row the
        // tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsTheOrderTypesAndBillsOfTheVisitAndATagFiltersThem() {
        activity = open("1001");
        // Both bills of visit 1001 must have arrived before anything on screen is checked.
        waitUntil(() -> billNumbers().contains("CF1001") && billNumbers().contains("CF1002"));
        List<String> texts = shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全部") && texts.contains("西药") && texts.contains("中药"));
        // A drug line reads name, count with unit, route, frequency and days, separated by spaces.
        assertTrue(texts.toString(), texts.contains("处方号：CF1001") && texts.contains("阿莫西林胶囊 2盒  口服 每日三次 3天"));
        assertTrue(texts.toString(), texts.contains("￥66.50"));

        // Choosing the herbal tag drops the western bill CF1001 but keeps CF1002.
        tag("中药").performClick();
        waitUntil(() -> !billNumbers().contains("CF1001"));
        assertTrue(billNumbers().contains("CF1002"));
        // Choosing 全部 again brings both bills back.
        tag("全部").performClick();
        waitUntil(() -> billNumbers().contains("CF1001") && billNumbers().contains("CF1002"));
    }

    @Test
    public void pullToRefreshShowsABillAddedMeanwhile() throws Exception {
        // visit 1003 has no bills until this test adds one
        activity = open("1003");
        // With no bills, the empty view shows and the list is hidden.
        waitUntil(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        // The new bill is added behind the screen's back, so only a reload can show it.
        post("drawbill/orders", "{\"recordId\":1003,\"bills\":[{\"billNo\":\"XY\",\"drugs\":[{\"drugId\":103,\"quantity\":1}]}]}");

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout gives no public way to fire its listener, so the test reads the
        // private field and calls onRefresh itself, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> activity.getAdapter().getData().size() == 1);
        assertEquals("氯雷他定片", activity.getAdapter().getData().get(0).getDrugList().get(0).getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view).getVisibility());
        // The spinner must stop once the reload is done.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void swipingARowAndTappingDeleteRemovesIt() {
        activity = open("1001");
        waitUntil(() -> billNumbers().contains("CF1001"));
        // Lays the list out so that getChildAt(0) returns the first row.
        layOut();
        int rows = billNumbers().size();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each row is a SwipeMenuLayout with the delete button in its right menu.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        String first = billNumbers().get(0);
        row.smoothOpenRightMenu();
        SwipeMenuView menu = row.findViewById(R.id.swipe_right);
        // The first item of the right menu deletes the row.
        menu.getChildAt(0).performClick();
        // Exactly one row goes, and the assertion below shows it is the one that was swiped.
        waitUntil(() -> billNumbers().size() == rows - 1);
        assertFalse(billNumbers().contains(first));
    }

    @Test
    public void moreActionsListsTheActionsAndATapShowsTheChosenOne() {
        activity = open("1001");
        waitUntil(() -> billNumbers().contains("CF1001"));
        layOut();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.btn_more_action).performClick();
        // The dialog opens asynchronously, so the test polls until it is the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ApplyActionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView actions = dialog.findViewById(R.id.layout_action);
        // The action list is laid out so its rows exist; AT_MOST lets it take only the height it
        // needs.
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        actions.layout(0, 0, 1080, 1920);
        assertEquals("[打印, 复制, 作废]", shownTexts(actions).toString());
        // Taps the second action, 复制; the toast then shows the text of that action.
        actions.getChildAt(1).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownVisitShowsTheServerMessageAndNoLoadingDialog() {
        activity = open("999");
        // The error text comes from the server's answer for the unknown visit 999.
        waitUntil(() -> "就诊记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown during the load, a loading dialog included, must end up closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            waitUntil(() -> !dialog.isShowing());
        }
        assertTrue(activity.getAdapter().getData().isEmpty());
    }

    @Test
    public void aFailedReloadAfterASubmitHidesTheLoadingDialog() {
        activity = open("1001");
        waitUntil(() -> billNumbers().contains("CF1001"));
        // Only the next request to drawbill/bills fails.
        TestSupport.server().failNext("drawbill/bills");
        // what a bill screen posts once a bill is submitted
        EventBus.getDefault().post(new Event.SubmitBillSuccess());
        // The failure shows the server's message, hides the loading dialog and keeps the bills
        // already shown.
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.loadingShown());
        assertTrue(billNumbers().contains("CF1001"));
    }
}
