/*
 * Builds the home tab as a RecyclerView backed by an IndexDepartmentAdapter. Its headers come in
 * order: an image view, a find-doctor FindMoreView, a NewDoctorHeaderView of doctors and a
 * find-section FindMoreView, followed by department rows. requestData fires two independent
 * requests, doctors for the doctor header and departments for the rows. It shows a LoadingDialog
 * only on its first call. Each reply or failure hides that dialog and the refresh indicator on its
 * own. clickSearch posts HomeTabSwitchEvent, which HomePresenter answers by showing the consult
 * tab. subscribe and unsubscribe do nothing.
 */
package com.dj.health.operation.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.IndexDepartmentAdapter;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IIndexFgPresenter;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.dj.health.views.FindMoreView;
import com.dj.health.views.ImageProcessView;
import com.dj.health.views.NewDoctorHeaderView;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 首页
 **/

public class IndexFgPresenter implements IIndexFgPresenter.IPresenter {
    private Context mContext;
    private IIndexFgPresenter.IView mView;

    /**
     * Holds the department rows; the four headers are added once in initData.
     */
    private IndexDepartmentAdapter adapter;
    private NewDoctorHeaderView headerView;
    /**
     * Hidden and shown together with headerView, depending on whether the doctor list is empty.
     */
    private View headerDoctorMoreView;
    /**
     * True until the first requestData, so the loading dialog appears only on the initial load;
     * later reloads rely on the refresh indicator.
     */
    private boolean isInit = true;

    public IndexFgPresenter(Context context, IIndexFgPresenter.IView view) {
        mContext = context;
        mView = view;
        initData();
    }

    public void initData() {
        // Must run before addHeaderView(headerView) below, which would otherwise receive null.
        createHeadView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mView.getRecyclerView().setLayoutManager(linearLayoutManager);
        adapter = new IndexDepartmentAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes every data item is a DepartmentInfo.
                DepartmentInfo info = (DepartmentInfo) adapter.getData().get(position);
                IntentUtil.startDeptList(mContext,1,info,"");
            }
        });
        mView.getRecyclerView().setAdapter(adapter);
        // The order of these calls is the order the headers appear above the department rows.
        adapter.addHeaderView(createHeaderImage());
        headerDoctorMoreView = createFindMoreDoctorHeadView();
        adapter.addHeaderView(headerDoctorMoreView);
        adapter.addHeaderView(headerView);
        adapter.addHeaderView(createFindMoreSectionHeadView());
    }

    @Override
    public void requestData() {
        if (isInit) {
            LoadingDialog.showLoading(mContext);
            isInit =false;
        }
        // Both callbacks call LoadingDialog.hideLoading() and clear the refresh indicator, so the first to
        // finish does this without waiting for the other.
        requestDoctorList();
        requestDeptList();
    }

    @Override
    public void clickSearch() {
        EventBus.getDefault().post(new Event.HomeTabSwitchEvent(1, true));
    }

    private void requestDoctorList() {
        try {
            // The subscription happens synchronously, so only exceptions thrown while building the
            // request reach this catch; later failures arrive in onError.
            HttpUtil.getIndexDoctorList().subscribe(new GetDoctorListSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            mView.getRefreshView().setRefreshing(false);
        }
    }

    private void requestDeptList() {
        try {
            HttpUtil.getIndexDepartmentList().subscribe(new GetDeptListSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            mView.getRefreshView().setRefreshing(false);
        }
    }

    private View createHeaderImage() {
        return new ImageProcessView(mContext);
    }

    private View createFindMoreDoctorHeadView() {
        FindMoreView findMoreView = new FindMoreView(mContext);
        findMoreView.setType(1);
        findMoreView.setTitleText(mContext.getString(R.string.txt_find_doctor));
        findMoreView.setHintText(mContext.getString(R.string.txt_select_doctor_hint));
        findMoreView.setMoreText(mContext.getString(R.string.txt_find_all));
        findMoreView.setMoreShow(true);
        return findMoreView;
    }

    private void createHeadView() {
        headerView = new NewDoctorHeaderView(mContext);
        headerView.onItemClick();
    }

    private View createFindMoreSectionHeadView() {
        FindMoreView findMoreView = new FindMoreView(mContext);
        findMoreView.setType(2);
        findMoreView.setTitleText(mContext.getString(R.string.txt_find_section));
        findMoreView.setHintText(mContext.getString(R.string.txt_select_section_hint));
        findMoreView.setMoreText(mContext.getString(R.string.txt_find_more));
        findMoreView.setMoreShow(true);
        return findMoreView;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    private class GetDoctorListSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            mView.getRefreshView().setRefreshing(false);
        }

        @Override
        public void onNext(Object result) {
            // Hidden before parsing, so a failed cast inside the try still clears the dialog.
            LoadingDialog.hideLoading();
            try {
                mView.getRefreshView().setRefreshing(false);
                ResultInfo resultInfo = (ResultInfo) result;
                if (resultInfo != null) {
                    final GetDoctorListRespInfo respInfo = (GetDoctorListRespInfo) resultInfo.result;
                    List<DoctorInfo> list = respInfo.items;
                    // An empty or null list is still passed in; both doctor headers are then
                    // hidden and return on a later non-empty reply.
                    headerView.setData(list);
                    if (Util.isCollectionEmpty(list)) {
                        headerView.setVisibility(View.GONE);
                        headerDoctorMoreView.setVisibility(View.GONE);

                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        headerDoctorMoreView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetDeptListSubscriber extends Subscriber {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            mView.getRefreshView().setRefreshing(false);
        }

        @Override
        public void onNext(Object result) {
            LoadingDialog.hideLoading();
            try {
                mView.getRefreshView().setRefreshing(false);
                ResultInfo resultInfo = (ResultInfo) result;
                if (resultInfo != null) {
                    final GetDepartmentListRespInfo respInfo = (GetDepartmentListRespInfo) resultInfo.result;
                    List<DepartmentInfo> list = respInfo.items;
                    // Replaces all department rows with the reply's items; the headers are kept.
                    adapter.setNewData(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
