/*
 * Drives a two-pane department picker. The parent list holds departments; the child list holds
 * sub-departments, or diseases once setFromDisease(true) is set. bindData stores the entry mode,
 * preselected department, consult type and imType, wires click handlers on the parent, child and
 * disease adapters, then loads departments through HttpUtil. GetDeptListSubcriber fills the panes
 * when the response arrives. Clicks then swap the child pane, open a doctor list, or post an
 * EventBus selection event and close the Activity. setFromDisease and setOnline must be called
 * before bindData, because requestData reads them.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IDeptContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class DeptListPresenter implements IDeptContract.IPresenter {

    public String imType;
    private IDeptContract.IView mView;
    private Context mContext;
    /**
     * Entry mode set in bindData. Mode 1 opens the doctor list on a child click. Mode 2 posts
     * SelectSortDeptEvent and stays open. Any other mode posts SelectedDeptEvent and finishes.
     * Modes 0 and 2 also get a synthetic "全部" parent row.
     */
    private int mFrom;
    private DepartmentInfo mSelectedDeptInfo;

    /**
     * Id of the last clicked parent department. It stays 0 until a click, and requestData turns 0
     * into a null department filter.
     */
    private long mDeptId;
    private String mConsultType = "";

    private boolean isFromDisease = false;
    /**
     * Sent unchanged as the online argument of getDepartmentList.
     */
    public String online = "1"; //默认为线上

    public DeptListPresenter(IDeptContract.IView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }


    public void setFromDisease(boolean fromDisease) {
        isFromDisease = fromDisease;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    @Override
    public void bindData(final int from, final DepartmentInfo selectedDeptInfo, final String consultType, final String imType) {
        this.mFrom = from;
        this.mSelectedDeptInfo = selectedDeptInfo;
        this.mConsultType = consultType;
        this.imType = imType;
        mView.getParentAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                DepartmentInfo departmentInfo = (DepartmentInfo) adapter.getData().get(position);

                mDeptId = departmentInfo.id;

                mView.getParentAdapter().setSelectedPosition(position);
                // Only the synthetic "全部" row, added for modes 0 and 2, has id -1. With mode 2,
                // picking it posts the sort event and keeps the screen open. With mode 0, it
                // reports the selection and closes.
                if (mDeptId == -1) {

                    if (mFrom == 2) {
                        mView.getChildAdapter().setNewData(departmentInfo.childs);
                        // Resetting the child highlight to -1 leaves no row of the newly loaded
                        // list marked as selected.
                        mView.getChildAdapter().setSelectedPosition(-1);
                        EventBus.getDefault().post(new Event.SelectSortDeptEvent(departmentInfo));
                    } else {
                        EventBus.getDefault().post(new Event.SelectedDeptEvent(mFrom, departmentInfo));
                        finish();
                    }

                } else {

                    // A real department only swaps the child pane: its diseases in disease mode,
                    // otherwise its sub-departments.
                    if (isFromDisease) {
                        mView.getChildDiseaseAdapter().setNewData(departmentInfo.diseases);
                        mView.getChildDiseaseAdapter().setSelectedPosition(-1);
                    } else {
                        mView.getChildAdapter().setNewData(departmentInfo.childs);
                        mView.getChildAdapter().setSelectedPosition(-1);
                    }

                }
            }
        });

        if (mView.getChildAdapter() != null) {
            mView.getChildAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DepartmentInfo departmentInfo = (DepartmentInfo) adapter.getData().get(position);
                    mView.getChildAdapter().setSelectedPosition(position);
                    if (mFrom == 1) {
                        IntentUtil.startDoctorList(mContext, departmentInfo, mConsultType, imType);
                    } else if (mFrom == 2) {
                        EventBus.getDefault().post(new Event.SelectSortDeptEvent(departmentInfo));
                    } else {
                        EventBus.getDefault().post(new Event.SelectedDeptEvent(mFrom, departmentInfo));
                        finish();
                    }
                }
            });
        }

        if (mView.getChildDiseaseAdapter() != null) {
            mView.getChildDiseaseAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseKeyVauleInfo baseKeyVauleInfo = (BaseKeyVauleInfo) adapter.getData().get(position);

                    mView.getChildDiseaseAdapter().setSelectedPosition(position);
                    // A disease pick opens the doctor list with no department, passing the disease
                    // entry and the consultType given to bindData.
                    IntentUtil.startDoctorList(mContext, null, consultType, baseKeyVauleInfo);

                }
            });
        }

        requestData();

    }


    private void finish() {
        // Closes only when the context is an Activity. Otherwise the event is still posted, but
        // the screen stays.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private void requestData() {
        try {
            LoadingDialog.showLoading(mContext);
            // The department id goes out as a string, or null when it is 0. For example, 0 sends
            // null and 12 sends "12". On the first call from bindData it is always 0.
            HttpUtil.getDepartmentList(mDeptId != 0 ? mDeptId + "" : null, mConsultType
                    , imType, isFromDisease, online).subscribe(new GetDeptListSubcriber());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class GetDeptListSubcriber extends Subscriber {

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
            // The dialog is hidden before parsing, so it also goes away when a cast fails and the
            // catch below swallows the exception.
            LoadingDialog.hideLoading();
            try {
                ResultInfo info = (ResultInfo) o;
                if (null != info) {
                    GetDepartmentListRespInfo result = (GetDepartmentListRespInfo) info.result;
                    if (null != result) {

                        List<DepartmentInfo> departmentInfoList = result.items;
                        if (!Util.isCollectionEmpty(departmentInfoList)) {
                            mView.showEmpty(false);

                            // Modes 0 and 2 prepend a "全部" row with id -1, shifting every real
                            // department down one position.
                            if (mFrom == 0 || mFrom == 2) {

                                DepartmentInfo firstInfo = new DepartmentInfo();
                                firstInfo.name = "全部";
                                firstInfo.id = -1;
                                departmentInfoList.add(0, firstInfo);
                            } else {

                                if (mSelectedDeptInfo != null) {
                                    // indexOf relies on DepartmentInfo.equals to find the
                                    // preselected department. When it is absent, no row is
                                    // highlighted and the child pane is not filled.
                                    int index = departmentInfoList.indexOf(mSelectedDeptInfo);
                                    if (index >= 0) {
                                        mView.getParentAdapter().setSelectedPosition(index);
                                        mView.getParentView().scrollToPosition(index);
                                        if (isFromDisease) {
                                            // departmentInfoList is the same list object as
                                            // result.items, so index points at the same department
                                            // in both.
                                            mView.getChildDiseaseAdapter().setNewData(result.items.get(index).diseases);
                                        } else {
                                            mView.getChildAdapter().setNewData(result.items.get(index).childs);
                                        }
                                    }
                                } else {
                                    // Without a preselection, the first department is highlighted
                                    // and its children or diseases are shown.
                                    if (departmentInfoList.get(0) != null) {
                                        mView.getParentAdapter().setSelectedPosition(0);
                                        if (isFromDisease) {
                                            mView.getChildDiseaseAdapter().setNewData(result.items.get(0).diseases);
                                        } else {
                                            mView.getChildAdapter().setNewData(result.items.get(0).childs);
                                        }
                                    }
                                }

                            }

                            // The parent list is replaced after the highlight and the child pane
                            // were set. This covers every mode that has data.
                            mView.getParentAdapter().setNewData(departmentInfoList);

                        } else {
                            // An empty list shows the empty view. A null response or result leaves
                            // the screen as it was.
                            mView.showEmpty(true);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
