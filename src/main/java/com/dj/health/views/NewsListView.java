/*
 * Shows one news feed in a pull-to-refresh RecyclerView, fetching pages through
 * HttpUtil.getNewsList with the code, keyword and collect flag of the BaseKeyVauleInfo given to
 * setVauleInfo. Pull-to-refresh, requestData and resetData all fetch page 1, which replaces the
 * list; the adapter's load-more callback fetches one page past currentPage, which is appended.
 * Each response sets currentPage and, compared with totalPages, tells the adapter whether more
 * pages remain. setVauleInfo must be called before any request, initData needs the RecyclerView
 * found in initView, and initListener needs the adapter made in initData.
 */
package com.dj.health.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.NewsInfo;
import com.dj.health.bean.response.GetNewsListRespInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseView;

import java.util.List;

import rx.Subscriber;

/**
 * A page of news of one type (BaseKeyVauleInfo code), narrowed by its keyword, only the user's
 * collected ones when its collect is "1". Pull to refresh, more pages as the list scrolls.
 */
public class NewsListView extends BaseView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private BaseKeyVauleInfo vauleInfo;
    /**
     * The page number the server last reported, not the one last asked for; load-more builds its
     * next request from it.
     */
    private int currentPage;

    public NewsListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_news_list, this, true);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new NewsAdapter();
        // Binds the adapter to the RecyclerView, which the empty view below and the load-more
        // listener in initListener rely on.
        adapter.bindToRecyclerView(recyclerView);
        TextView emptyView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_empty_text, recyclerView, false);
        emptyView.setText(R.string.txt_empty_collect);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // The adapter calls this as the list scrolls toward its end while load-more is enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                request(currentPage + 1);
            }
        }, recyclerView);
    }

    public void setVauleInfo(BaseKeyVauleInfo vauleInfo) {
        this.vauleInfo = vauleInfo;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * The first page again.
     */
    public void requestData() {
        request(1);
    }

    /**
     * Empties the list and loads it again from the first page.
     */
    public void resetData() {
        // Drops the current rows at once, so items of a previous type are not shown while page 1
        // loads.
        adapter.setNewData(null);
        requestData();
    }

    private void request(final int page) {
        // Only a first-page load shows the pull spinner; later pages rely on the adapter's
        // load-more footer.
        if (page == 1) {
            refreshLayout.setRefreshing(true);
        }
        // Throws if vauleInfo was never set. The result arrives in onNext as a ResultInfo whose
        // result field holds a GetNewsListRespInfo.
        HttpUtil.getNewsList(vauleInfo.code, vauleInfo.keyword, vauleInfo.collect, page).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure stops the spinner and puts the footer in its failed state; rows
                // already shown stay.
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(Object o) {
                refreshLayout.setRefreshing(false);
                GetNewsListRespInfo respInfo = (GetNewsListRespInfo) ((ResultInfo) o).result;
                currentPage = respInfo.currentPage;
                List<NewsInfo> list = respInfo.items;
                // Page 1 replaces the whole list, even when the result is empty or null; a later
                // page adds rows only when it brought some.
                if (page == 1) {
                    adapter.setNewData(list);
                } else if (!Util.isCollectionEmpty(list)) {
                    adapter.addData(list);
                }
                // Example: currentPage 2 with totalPages 3 keeps load-more on; 3 of 3 ends it, so
                // the footer stops asking for pages.
                if (currentPage < respInfo.totalPages) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    static class NewsAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
        NewsAdapter() {
            super(R.layout.item_news);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsInfo item) {
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_summary, item.summary);
            // Author and publish time share one line, separated by two spaces.
            helper.setText(R.id.tv_time, item.author + "  " + item.publishTime);
        }
    }
}
