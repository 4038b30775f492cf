/*
 * Robolectric tests of the followed-doctors screen, run against the test server's follow store.
 * sixFollowed resets the logged-in user's follows to exactly doctors 1001–1006 and builds the
 * screen once its first page of five is shown; shown() then reads what the list holds. The tests
 * cover paging and unfollowing from a row, a load-more retried after an injected server failure, a
 * load-more answered after a pull-to-refresh, and the refusal of the list when logged out. Every
 * test relies on the server state set by sixFollowed or logOut before the activity is built.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.FailureSupport;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.operation.presenter.FocusPresenter;
import com.dj.server.Follows;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FocusActivityTest {
    /**
     * The user every follow in this class is stored under; sixFollowed logs this user in, so the
     * screen's list request reads these follows.
     */
    private static final long USER = 812;

    @SuppressWarnings("unchecked")
    private static List<DoctorInfo> shown(FocusActivity activity) {
        // Reads the adapter's backing data, not the laid-out rows, so rows scrolled off screen
        // still count; the cast assumes the list's adapter is a BaseQuickAdapter of DoctorInfo.
        return ((BaseQuickAdapter<DoctorInfo, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).getData();
    }

    @Test
    public void followedDoctorsComePagedAndUnfollowRemovesOne() {
        // five a page, the latest followed first
        FocusActivity activity = sixFollowed();
        Follows follows = TestSupport.server().follows();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals("赵明", shown(activity).get(0).name);
        // Row 4 is the last of the first page; reaching it triggers load-more, whose page adds the
        // sixth row, the first-followed doctor 1001.
        list.scrollToPosition(4);
        waitUntil(() -> shown(activity).size() == 6);
        assertEquals("王建国", shown(activity).get(5).name);

        list.scrollToPosition(0);
        // A view holder exists for position 0 only once the list has laid it out again after
        // scrolling back.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the focus button of the head row, doctor 1006, unfollows it; 1005 then moves up
        // to row 0 and stays followed on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_focus).performClick();
        waitUntil(() -> shown(activity).size() == 5);
        assertFalse(follows.follows(USER, 1006));
        assertEquals("刘芳", shown(activity).get(0).name);
        assertTrue(follows.follows(USER, 1005));
    }

    /** Six followed doctors, the first page of five shown. */
    private static FocusActivity sixFollowed() {
        TestSupport.logIn(USER);
        Follows follows = TestSupport.server().follows();
        // Clearing first makes the six follows below the whole list, whatever an earlier test left
        // for this user.
        for (int id : follows.list(USER)) {
            follows.unfollow(USER, id);
        }
        // Followed in order 1001 to 1006, so 1006 is the newest and heads the list.
        for (int id = 1001; id <= 1006; id++) {
            follows.follow(USER, id);
        }
        FocusActivity activity = Robolectric.buildActivity(FocusActivity.class).setup().get();
        waitUntil(() -> shown(activity).size() == 5);
        return activity;
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() {
        FocusActivity activity = sixFollowed();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        ShadowToast.reset();
        // failNext makes only the next request to this path fail, so the second loadMore reaches
        // the server.
        TestSupport.server().failNext("doctor/focus/list");
        FailureSupport.loadMore(adapter);
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Asking again must bring the same second page: the list reaches six and its last row is
        // the oldest follow, so the failed page was not skipped.
        FailureSupport.loadMore(adapter);
        waitUntil(() -> shown(activity).size() == 6);
        assertEquals("王建国", shown(activity).get(5).name);
    }

    @Test
    public void aLoadMoreAnsweredAfterAPullToRefreshIsStillAddedToTheList() throws Exception {
        FocusActivity activity = sixFollowed();
        FocusPresenter presenter = FailureSupport.presenter(activity);
        // The last argument is the condition FailureSupport is given, true once the list no longer
        // holds just the first page of five.
        FailureSupport.refreshWhileLoadingMore(presenter::requestMoreData, presenter::requestData, () -> shown(activity).size() != 5);
        assertEquals(6, shown(activity).size());
        waitUntil(() -> true);
        assertEquals("赵明", shown(activity).get(0).name);
    }

    @Test
    public void withoutAValidSessionTheServerRefusesTheList() {
        // Without a session the server refuses the list request, so the screen shows the
        // session-expired toast and its list stays empty.
        TestSupport.logOut();
        FocusActivity activity = Robolectric.buildActivity(FocusActivity.class).setup().get();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity).isEmpty());
    }
}
