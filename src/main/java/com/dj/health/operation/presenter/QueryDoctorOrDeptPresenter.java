/*
 * Runs a keyword search and hands each answer to the hosting activity, so results show only when
 * the Context is a QureryDoctorOrDeptListActivity. The keyword is read once per search and
 * compared again when the answer arrives, so only the answer for the text still typed is shown.
 * Errors are only printed, which leaves the last results on screen.
 */
package com.dj.health.operation.presenter;

import android.content.Context;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.response.QueryDoctorOrDepatmentRespInfo;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.ui.activity.QureryDoctorOrDeptListActivity;
import com.dj.health.utils.StringUtil;

import rx.Subscriber;

/**
 * The search panel: the departments and doctors whose names hold the typed keyword. An empty
 * keyword asks nothing and shows no results. The panel has no list filters, so the rest of the
 * contract does nothing here.
 */
public class QueryDoctorOrDeptPresenter implements IConsultContract.IPresenter {
    private final IConsultContract.IView mView;
    private final Context mContext;

    public QueryDoctorOrDeptPresenter(IConsultContract.IView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void search() {
        // Kept final so that the later answer can be checked against it.
        final String keyword = mView.getKeyword();
        if (StringUtil.isEmpty(keyword)) {
            // An empty response object clears whatever the activity was showing.
            bindData(new QueryDoctorOrDepatmentRespInfo());
            return;
        }
        try {
            // The raw Subscriber receives Object, and onNext casts it to ResultInfo and its result
            // to the response type. For example, if "ab" was searched and the field now reads
            // "abc", the answer for "ab" is dropped.
            HttpUtil.queryDoctorOrDepartment(keyword).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    // an answer to an older keyword is dropped
                    if (keyword.equals(mView.getKeyword())) {
                        bindData((QueryDoctorOrDepatmentRespInfo) ((ResultInfo) o).result);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed, not rethrown.
            e.printStackTrace();
        }
    }

    private void bindData(QueryDoctorOrDepatmentRespInfo info) {
        // With any other Context, the result is not shown.
        if (mContext instanceof QureryDoctorOrDeptListActivity) {
            ((QureryDoctorOrDeptListActivity) mContext).bindData(info);
        }
    }

    @Override
    public void clickClear() {
        // Only the field is cleared here; this method starts no search.
        mView.setKeyword("");
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void requestData() {
    }

    @Override
    public void requestMoreData() {
    }

    @Override
    public void clickChooseDept() {
    }

    @Override
    public void clickChooseDate() {
    }

    @Override
    public void setImType(String type) {
    }

    @Override
    public void setConsultType(String type) {
    }

    @Override
    public void setDiseaseKeyword(BaseKeyVauleInfo info) {
    }

    @Override
    public void setOnline(String type) {
    }

    @Override
    public void clickSortOrder() {
    }

    @Override
    public void clickSortDept() {
    }

    @Override
    public void clickSortJobtitle() {
    }

    @Override
    public void clickSelectedJobTitle(String jobTitleCode) {
    }
}
