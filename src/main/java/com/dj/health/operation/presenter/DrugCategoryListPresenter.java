/*
 * Fills a two-level drug category browser. getCateory loads the category tree, and the response
 * puts top-level categories in the parent list, highlights the first, and shows its children in
 * the child list. Tapping a parent swaps in its children. Tapping a child opens a drug list when
 * it has no children of its own, or a further category screen when it does.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.ChildrenFirstInfo;
import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.operation.inf.IDrugCategoryContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import rx.Subscriber;

public class DrugCategoryListPresenter implements IDrugCategoryContract.IPresenter {
	private IDrugCategoryContract.IView mView;
	private Context mContext;

	public DrugCategoryListPresenter(IDrugCategoryContract.IView view, Context context) {
		this.mView = view;
		this.mContext = context;
	}


	@Override
	public void bindData() {

		mView.getParentAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				mView.getParentAdapter().setSelectedPosition(position);
				// getItem can return null for a position outside the data, and that tap is
				// ignored.
				ChildrenFirstInfo childrenFirstInfo = (ChildrenFirstInfo) adapter.getItem(position);
				if (null != childrenFirstInfo) {
					mView.getChildAdapter().setNewData(childrenFirstInfo.children);
				}
			}
		});

		if (mView.getChildAdapter() != null) {
			mView.getChildAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

					ChildrenSecondInfo childrenSecondInfo = (ChildrenSecondInfo) adapter.getItem(position);

					if (null != childrenSecondInfo) {
						// A child with no children of its own is a leaf, so it opens the drug list
						// directly.
						if (Util.isCollectionEmpty(childrenSecondInfo.children))
							IntentUtil.startDrugList(mContext, childrenSecondInfo);
						else
							IntentUtil.startDrugSecondCategory(mContext, childrenSecondInfo);
					}
				}
			});
		}

		getCateory();

	}


	private void finish() {
		if (mContext != null && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}


	private void getCateory() {
		try {
			LoadingDialog.showLoading(mContext);
			HttpUtil.getDrugLibCategoryList().subscribe(new GetCateoryListSubcriber());
		} catch (Exception e) {
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}
	}


	class GetCateoryListSubcriber extends Subscriber {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}

		@Override
		public void onNext(Object o) {
			// The dialog is hidden before parsing, so it also closes when the cast below throws
			// and is swallowed.
			LoadingDialog.hideLoading();
			try {
				ResultInfo info = (ResultInfo) o;
				if (null != info) {
					// The result is cast unchecked to a list of top-level categories.
					List<ChildrenFirstInfo> childrenFirstInfoList = (List<ChildrenFirstInfo>) info.result;
					if (!Util.isCollectionEmpty(childrenFirstInfoList)) {
						mView.showEmpty(false);
						mView.getParentAdapter().setNewData(childrenFirstInfoList);
						// Position 0 is highlighted to match the children shown from the first
						// category.
						mView.getParentAdapter().setSelectedPosition(0);
						mView.getChildAdapter().setNewData(childrenFirstInfoList.get(0).children);
					} else {
						mView.showEmpty(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
