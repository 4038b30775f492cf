/*
 * Shows doctors in a horizontal RecyclerView that snaps after scrolling, and setData groups the
 * doctor list into pages of two so each adapter item holds a pair. It also holds a loading-dialog
 * helper and an Rx subscriber for a doctor-list response. The subscriber hides the dialog, then
 * either opens reservation confirmation for the first doctor or shows a toast.
 */
package com.dj.health.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dj.health.R;
import com.dj.health.adapter.NewDoctorHeaderAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class NewDoctorHeaderView extends RelativeLayout {
    private Context context;
    private RecyclerView headerView;
    private NewDoctorHeaderAdapter headerAdapter;

    public NewDoctorHeaderView(Context context) {
        super(context);
        init(context);
    }

    public NewDoctorHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header, this, true).findViewById(R.id.recyclerview_header);
        initHeadView();
    }

    private void initHeadView() {
        LinearLayoutManager headerManager = new LinearLayoutManager(getContext());
        headerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerView.setLayoutManager(headerManager);
        headerAdapter = new NewDoctorHeaderAdapter();
        headerView.setAdapter(headerAdapter);
        SnapHelper linearSnapHelper = new LinearSnapHelper();
        // LinearSnapHelper settles each scroll with the page nearest the centre aligned to it, so
        // a page of two doctors comes to rest in view.
        linearSnapHelper.attachToRecyclerView(headerView);

    }

    public void setData(List<DoctorInfo> items) {
        // When the utility reports no doctors, this returns before touching the adapter, so pages
        // from an earlier call stay on screen.
        if (Util.isCollectionEmpty(items))
            return;
        // split the doctors into pages of two
        List<List<DoctorInfo>> pages = new ArrayList<>();
        int num = items.size();
        if (num == 1) {
            // A single doctor becomes one page that holds the caller's own list.
            pages.add(items);
        } else {
            // The page count is num / 2 rounded up: 5 doctors give 2 plus the remainder 1, so 3
            // pages.
            int page = num / 2;
            int more = num % 2;
            if (more >= 1) {
                page += more;
            }
            for (int i = 0; i < page; i++) {
                // For 5 doctors the loop yields subList(0, 2), subList(2, 4) and, with end clamped
                // from 6 to 5, subList(4, 5).
                int end = (i + 1) * 2;
                if (end >= num) {
                    end = num;
                }
                // subList returns views backed by items, so the caller must not structurally
                // change that list while the pages are in use.
                pages.add(items.subList(i * 2, end));
            }
        }
        headerAdapter.setNewData(pages);
    }

    private void findDoctor(int pos) {
        try {
            LoadingDialog.showLoading(getContext());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    public void onItemClick() {

    }

    class GetDoctorListSubcriber extends Subscriber {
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
            LoadingDialog.hideLoading();
            ResultInfo resultInfo = (ResultInfo) o;
            if (resultInfo != null) {
                // The result is cast to GetDoctorListRespInfo, so this subscriber suits only
                // requests whose result has that type; any other type throws ClassCastException.
                GetDoctorListRespInfo doctorListRespInfo = (GetDoctorListRespInfo) resultInfo.result;
                if (null != doctorListRespInfo) {
                    if (!Util.isCollectionEmpty(doctorListRespInfo.items)) {
                        DoctorInfo doctorInfo = doctorListRespInfo.items.get(0);
                        // Only the first doctor in the response is used; when the utility reports
                        // its shiftList empty, the user gets a toast and no screen is opened.
                        if (Util.isCollectionEmpty(doctorInfo.shiftList)) {
                            ToastUtil.showToast(getContext(), "该医生暂无排班数据");
                            return;
                        }
                        IntentUtil.startConfirmReservation(getContext(), doctorInfo);
                    } else {
                        ToastUtil.showToast(getContext(), "暂无数据");
                    }
                } else {
                    ToastUtil.showToast(getContext(), "暂无数据");
                }
            }
        }
    }
}
