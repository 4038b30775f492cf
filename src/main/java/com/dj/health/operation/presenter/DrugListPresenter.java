/*
 * Pages through the drug library list. requestData restarts at page 1 behind the pull-to-refresh
 * spinner, and requestMoreData fetches the next page behind the loading dialog. Both go through
 * getDrugList to HttpUtil with the current keyword, oct, category and insurance filters.
 * GetDrugListSubcriber replaces the list on a fresh load and appends on load-more, using the
 * shared loadMore flag to tell them apart. The load-more listener is attached only after a fresh
 * load reports more pages.
 */
package com.dj.health.operation.presenter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DrugLibInfo;
import com.dj.health.bean.response.GetDrugLibListRespInfo;
import com.dj.health.operation.inf.IDrugListContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import rx.Subscriber;

public class DrugListPresenter implements IDrugListContract.IPresenter {
	private Context mContext;
	private IDrugListContract.IView mView;

	/**
	 * Page size sent as the limit of every request.
	 */
	private final int LIMIT = 20;//默认分页数据
	private int currentPage = 1;//默认当前页
	/**
	 * Written by requestData and requestMoreData, and read later by the subscriber to decide
	 * between replacing and appending.
	 */
	private boolean loadMore;//是否是加载更多标识
	private String keyword = "";//关键字搜索
	private String oct = "";//类型
	/**
	 * Public filters read at request time, so changes apply on the next requestData.
	 */
	public String insurance = "";
	public String category = "";//分类

	public DrugListPresenter(Context context, IDrugListContract.IView view) {
		this.mContext = context;
		this.mView = view;
		// The item click handler is wired in the constructor, so the view's adapter must already
		// exist.
		initData();
	}


	private void initData() {
		mView.getAdapter()
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						DrugLibInfo info = (DrugLibInfo) adapter.getItem(position);
						if (null != info) {
							IntentUtil.startDrugDetail(mContext, info);
						}
					}
				});
	}


	private void setLoadMoreListener() {
		mView.getAdapter()
				.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						requestMoreData();
					}
				}, mView.getRecyclerView());
	}

	@Override
	public void requestData() {
		loadMore = false;
		currentPage = 1;
		getDrugList();
	}


	@Override
	public void requestMoreData() {
		// The page advances before the request goes out, and onError steps it back.
		currentPage++;
		loadMore = true;
		getDrugList();
	}

	@Override
	public void bindData(BaseKeyVauleInfo baseKeyVauleInfo) {
		// Overwrites category and keyword from the picked entry and restarts at page 1.
		category = baseKeyVauleInfo.code;
		keyword = baseKeyVauleInfo.keyword;
		requestData();
	}

	private void getDrugList() {
		try {
			// Load-more shows the loading dialog; a fresh load shows the refresh spinner instead.
			if (loadMore) {
				LoadingDialog.showLoading(mContext);
			} else {
				mView.getRefreshLayout().setRefreshing(true);
			}
			HttpUtil.getDrugLibList(keyword, oct, category, insurance, currentPage, LIMIT).subscribe(new GetDrugListSubcriber());
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.hideLoading();
			mView.getRefreshLayout().setRefreshing(false);
			// Only a load-more request has a footer that needs to be told the load finished.
			if (loadMore)
				mView.getAdapter().loadMoreComplete();
		}
	}


	class GetDrugListSubcriber extends Subscriber {
		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
			LoadingDialog.hideLoading();
			mView.getRefreshLayout().setRefreshing(false);
			// Only a load-more request marks the footer as failed and steps the page back, so the
			// retry asks for the same page. A fresh load just stops refreshing.
			if (loadMore) {
				currentPage--;
				mView.getAdapter().loadMoreFail();
			}
		}

		@Override
		public void onNext(Object o) {
			LoadingDialog.hideLoading();
			ResultInfo info = (ResultInfo) o;
			if (null != info) {
				GetDrugLibListRespInfo result = (GetDrugLibListRespInfo) info.result;
				List<DrugLibInfo> drugLibInfoList = result.items;
				// Load-more appends until a page comes back empty, then marks the end. It does not
				// compare against totalPages.
				if (loadMore) {
					if (!Util.isCollectionEmpty(drugLibInfoList)) {
						mView.getAdapter().addData(drugLibInfoList);
						mView.getAdapter().loadMoreComplete();
					} else {
						mView.getAdapter().loadMoreEnd();
					}
				} else {

					mView.getRefreshLayout().setRefreshing(false);
					mView.getAdapter().setNewData(drugLibInfoList);

					// For example, totalPages 3 after page 1 enables load-more, while totalPages 1
					// disables it.
					if (currentPage < result.totalPages) {
						mView.getAdapter().setEnableLoadMore(true);
						// The listener is attached again after each fresh load that has more
						// pages.
						setLoadMoreListener();
					} else {
						mView.getAdapter().setEnableLoadMore(false);
					}

				}
			}
		}
	}
}
