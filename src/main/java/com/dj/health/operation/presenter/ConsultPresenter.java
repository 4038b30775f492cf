/*
 * Presenter for a doctor-list screen: it holds the list filters (department id and code, job
 * title, start date, sort, keyword, consult type, IM type, online flag) and the page number, and
 * sends them to HttpUtil.getDoctorList. Results come back through GetDoctorListSubcriber, which
 * fills or extends the view's adapter. Filters change through direct view calls or through
 * EventBus events from sort popups, department pickers and the search popup, and most of these
 * reload from page one via requestData. The event handlers only run between subscribe and
 * unsubscribe. A typed keyword first goes to a doctor-or-department query whose matches are shown
 * in a popup; after a SelectDoctorOrDeptEvent, the next search loads the list directly.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ShiftListInfo;
import com.dj.health.bean.TimeInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.QueryDoctorOrDepatmentRespInfo;
import com.dj.health.constants.Constants;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.tools.DateUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.MetadataManager;
import com.dj.health.tools.RecyclerViewUtil;
import com.dj.health.tools.SelectTimeResultCallback;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.dj.health.views.JobtitleSortView;
import com.dj.health.views.SortDeptView;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.health.views.dialog.MzyyTimeDialog;
import com.dj.health.views.dialog.QueryDoctorOrDeptPopupWindow;
import com.dj.health.views.dialog.SortOrderView;
import com.dj.health.views.dialog.SortPopupWindow;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ConsultPresenter implements IConsultContract.IPresenter
{

    /**
     * Each popup window is built on first use, holds one of the sort views below, and is reused
     * after that.
     */
    private SortPopupWindow sortOrderPopupWindow;
    private SortPopupWindow sortJobtitlePopupWindow;
    private SortPopupWindow sortDeptPopupWindow;
    private IConsultContract.IView mView;
    private Context mContext;
    /**
     * Sent with every list request; nothing in this class changes it, while sort takes the code of
     * the option chosen in onSelectSortEvent.
     */
    private String order = "desc";
    private String sort = "default";
    /**
     * Empty strings mean no department filter; a chosen department whose id is "-1" is turned into
     * empty strings.
     */
    private String mDeptId, mDeptCode;
    /**
     * Empty means every job title, the same value as JOB_TITLE_TYPE_ALL and the code of the "全部"
     * entry.
     */
    private String mJobTitleId = "";
    private int currentPage = 1;
    public static final String JOB_TITLE_TYPE_ALL = "";
    public static final String JOB_TITLE_TYPE_MAIN = "1";
    public static final String JOB_TITLE_TYPE_SECOND = "2";

    /**
     * When false, the constructors skip loading the job-title data.
     */
    private boolean containKeyword = true;
    private QueryDoctorOrDeptPopupWindow popupWindow;

    /**
     * 0 means nothing was picked from the search popup, 1 a doctor and 2 a department; while it is
     * non-zero, the next search() loads the list without querying again and resets it to 0.
     */
    private int selectDoctorOrDeptAction = 0;
    /**
     * Set by onSelectedDeptEvent; the next requestData then clears the flag and the keyword field
     * instead of calling getDoctorList.
     */
    private boolean isSelectDeptAction = false;
    private String consultType = "";
    private String keyWord;
    private String diseaseKeyword = "";
    private String imType = "";
    private String online = "";
    private String mStartTime;
    /**
     * Mode of the latest list request; each GetDoctorListSubcriber copies it when it is created.
     */
    private boolean loadMore;
    private SortOrderView sortOrderView;
    private SortDeptView sortDeptView;
    private JobtitleSortView sortJobtitleView;
    private MzyyTimeDialog timeDialog;
    /**
     * Makes the loading dialog appear for the first list request only.
     */
    private boolean isInit = true;

    public ConsultPresenter(IConsultContract.IView view, Context context)
    {
        this.mView = view;
        this.mContext = context;
        initData();
    }

    /**
     * Same as the two-argument constructor, but lets the caller skip the job-title load.
     */
    public ConsultPresenter(IConsultContract.IView view, Context context, boolean containKeyword)
    {
        this.mView = view;
        this.mContext = context;
        this.containKeyword = containKeyword;
        initData();
    }

    /**
     * If the view has no adapter yet, no click or reservation listeners are attached. Both
     * listeners read imType when they fire, so a later setImType still applies to them.
     */
    private void initData()
    {
        if (containKeyword)
        {
            getJobTitle();
        }
        if (mView.getAdapter() == null) return;
        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Assumes every adapter item is a DoctorInfo.
                DoctorInfo info = (DoctorInfo) adapter.getData().get(position);
                IntentUtil.startDoctorDetail(mContext, info, imType);
            }
        });

        mView.getAdapter().setCallback(new DoctorAdapter.ReservationCallback()
        {
            @Override
            public void callback(DoctorInfo info, ShiftListInfo shiftListInfo)
            {
                // The chosen shift is stored on the doctor so the screens opened next can read it.
                info.selectedShiftInfo = shiftListInfo;
                // A shift with online == 1 goes to the online booking flow; any other value opens
                // the doctor detail screen.
                if (shiftListInfo.online == 1)// 线上
                {
                    onlineResv(info, shiftListInfo);
                }
                else
                {
                    outlineResv(info, shiftListInfo, imType);
                }
            }
        });

    }

    /**
     * Requires a logged-in user; otherwise it shows the login dialog and stops. The "imgtext" IM
     * type goes straight to confirmation, and other types first need a time slot picked in
     * MzyyTimeDialog.
     */
    private void onlineResv(final DoctorInfo info, final ShiftListInfo shiftListInfo)
    {
        if (!LoginManager.getInstance().isLogin())
        {
            LoginDialog.showDialog(mContext);
            return;
        }

        String type = shiftListInfo.shiftType.imType;
        if ("imgtext".equals(type))
        {
            IntentUtil.startConfirmReservation(mContext, info);
        }
        else
        {
            // The dialog is kept in timeDialog so that onConfirmMzyyEvent can close it later.
            timeDialog = MzyyTimeDialog.showDialog(mContext).requestData(info, shiftListInfo, type).setClickCallback(new MzyyTimeDialog.OnClickCallback()
            {
                @Override
                public void onClick(TimeInfo selectTimeInfo)
                {
                    // The picked time is written onto the shift, and the shift is attached to the
                    // doctor again before the confirmation screen opens.
                    shiftListInfo.selectTimeInfo = selectTimeInfo;
                    info.selectedShiftInfo = shiftListInfo;
                    IntentUtil.startConfirmReservation(mContext, info);
                }
            });
        }
    }

    private void outlineResv(DoctorInfo info, ShiftListInfo shiftListInfo, String imType)
    {
        IntentUtil.startDoctorDetail(mContext, info, imType);
    }


    /**
     * If the job-title dictionary is not cached yet, this starts a fetch and returns; the result
     * arrives as a GetMetedataResultEvent, which onGetMetedataResultEvent handles in the same way.
     */
    private void getJobTitle()
    {
        //数据字典值职称
        List<BaseKeyVauleInfo> dataList = MetadataManager.getInstance().getData(Constants.JobTitle);
        if (Util.isCollectionEmpty(dataList))
        {
            MetadataManager.getInstance().getMetadata(Constants.JobTitle, false);
            return;
        }

        BaseKeyVauleInfo allValue = createAllValue();
        // The "全部" entry is put in front, so choosing it sends an empty job-title filter.
        dataList.add(0, allValue);

        List<BaseKeyVauleInfo> data = RecyclerViewUtil.removeDuplicate(dataList);

        mView.setJobTitleData(data);
    }

    private BaseKeyVauleInfo createAllValue()
    {
        BaseKeyVauleInfo allValue = new BaseKeyVauleInfo();
        allValue.code = JOB_TITLE_TYPE_ALL;
        allValue.name = "全部";
        return allValue;
    }


    /**
     * Called after each fresh page when more pages remain; the listener is bound to the view's
     * RecyclerView and asks for the next page.
     */
    private void setLoadMoreListener()
    {
        mView.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                requestMoreData();
            }
        }, mView.getRecyclerView());
    }

    /**
     * A null department is ignored. It sets the filter and the label in sort slot 0 (department)
     * but does not reload.
     */
    public void setDeptInfo(DepartmentInfo info)
    {
        if (info != null)
        {
            mDeptId = String.valueOf(info.id);
            mDeptCode = info.code;
            mView.setSortName(0, info.name);
        }
    }

    /**
     * Replaces the job-title filter and reloads from page one.
     */
    @Override
    public void clickSelectedJobTitle(String jobTypeValue)
    {
        mJobTitleId = jobTypeValue;
        requestData();
    }

    @Override
    public void clickChooseDept()
    {
        IntentUtil.startDeptList(mContext);
    }

    @Override
    public void clickChooseDate()
    {
        // Picking a date sets the start-time filter; cancelling clears it to an empty string; both
        // reload. A plain dismiss changes nothing.
        DateUtil.showDateDialog(mContext, new SelectTimeResultCallback()
        {
            @Override
            public void result(String time)
            {
                mStartTime = time;
                mView.setDateText(mStartTime);
                requestData();
            }

            @Override
            public void cancel()
            {
                mStartTime = "";
                mView.setDateText(mStartTime);
                requestData();
            }

            @Override
            public void dismiss()
            {

            }
        });
    }

    /**
     * Clears the department filter and the keyword field but does not reload by itself.
     */
    @Override
    public void clickClear()
    {
        mDeptId = "";
        mDeptCode = "";
        mView.setKeyword("");
    }

    @Override
    public void clickSortDept()
    {
        showSortDeptDialog();
    }

    @Override
    public void clickSortJobtitle()
    {
        showSortJobtitleDialog();
    }

    @Override
    public void clickSortOrder()
    {
        showSortOrderDialog();
    }

    /**
     * Needs the view's drop-down anchor. The view gets consultType and imType as they are at the
     * first opening, so later changes to those fields do not reach it. The context is cast to
     * Activity, so this presenter must be built with an Activity for the popups to work.
     */
    private void showSortDeptDialog()
    {
        if (mView.getDropDownView() == null) return;

        if (sortDeptView == null) sortDeptView = new SortDeptView(mContext, consultType, imType);

        if (sortDeptPopupWindow == null)
        {
            sortDeptPopupWindow = new SortPopupWindow((Activity) mContext);
            sortDeptPopupWindow.addView(sortDeptView);
        }

        sortDeptPopupWindow.showAsDropDown(mView.getDropDownView(), 0, 0);
    }


    private void showSortOrderDialog()
    {
        if (mView.getDropDownView() == null) return;

        // Bound once with the DoctorSortType dictionary at the first opening; later dictionary
        // changes are not shown.
        if (sortOrderView == null)
        {
            sortOrderView = new SortOrderView(mContext);
            sortOrderView.bindData(getSortOrderData());
        }

        if (sortOrderPopupWindow == null)
        {
            sortOrderPopupWindow = new SortPopupWindow((Activity) mContext);
            sortOrderPopupWindow.addView(sortOrderView);
        }

        sortOrderPopupWindow.showAsDropDown(mView.getDropDownView(), 0, 0);
    }


    private void showSortJobtitleDialog()
    {
        if (mView.getDropDownView() == null) return;

        // Bound once with the job titles plus the "全部" entry.
        if (sortJobtitleView == null)
        {
            sortJobtitleView = new JobtitleSortView(mContext);
            sortJobtitleView.bindData((ArrayList) getSortJobtitleData());
        }

        if (sortJobtitlePopupWindow == null)
        {
            sortJobtitlePopupWindow = new SortPopupWindow((Activity) mContext);
            sortJobtitlePopupWindow.addView(sortJobtitleView);
        }

        sortJobtitlePopupWindow.showAsDropDown(mView.getDropDownView(), 0, 0);
    }

    private List<BaseKeyVauleInfo> getSortOrderData()
    {
        return MetadataManager.getInstance().getData(Constants.DoctorSortType);
    }

    /**
     * Unlike getJobTitle, this does not check for an empty dictionary before adding the "全部"
     * entry.
     */
    private List<BaseKeyVauleInfo> getSortJobtitleData()
    {
        List<BaseKeyVauleInfo> data = MetadataManager.getInstance().getData(Constants.JobTitle);
        data.add(0, createAllValue());
        return RecyclerViewUtil.removeDuplicate(data);
    }

    /**
     * All handlers below are delivered on the main thread and only while registered.
     */
    @Override
    public void subscribe()
    {
        // Registers the given subscriber to receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe()
    {
        // Unregisters the given subscriber from all event classes.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a reload: page one, not load-more mode. It reads the keyword from the view at request
     * time, so the text in the field is part of the filter.
     */
    @Override
    public void requestData()
    {
        loadMore = false;
        currentPage = 1;
        if (isSelectDeptAction)
        {
            isSelectDeptAction = false;
            mView.setKeyword("");
        }
        else
        {
            keyWord = mView.getKeyword();
            getDoctorList();
        }
    }

    /**
     * The page is raised before the request; onError in GetDoctorListSubcriber lowers it again.
     * For example, if page 2 is shown and the request for page 3 fails, the counter returns to 2,
     * so the next try asks for 3 again.
     */
    @Override
    public void requestMoreData()
    {
        ++currentPage;
        loadMore = true;
        keyWord = mView.getKeyword();
        getDoctorList();
    }

    @Override
    public void setOnline(String online)
    {
        this.online = online;
    }

    @Override
    public void setConsultType(String consultType)
    {
        this.consultType = consultType;
    }


    @Override
    public void setImType(String imType)
    {
        this.imType = imType;
    }

    /**
     * A null argument keeps the previous disease keyword.
     */
    @Override
    public void setDiseaseKeyword(BaseKeyVauleInfo diseaseKeyword)
    {
        if (diseaseKeyword != null)
            this.diseaseKeyword = diseaseKeyword.code;
    }

    /**
     * An empty keyword reloads the plain list. A keyword set by a popup choice (non-zero
     * selectDoctorOrDeptAction) loads the list with that keyword. Any other keyword queries
     * matching doctors and departments for the popup. Exceptions thrown while starting the request
     * are printed and swallowed.
     */
    @Override
    public void search()
    {

        try
        {
            if (StringUtil.isEmpty(mView.getKeyword()))
            {
                requestData();
            }
            else
            {
                if (selectDoctorOrDeptAction != 0)
                {
                    selectDoctorOrDeptAction = 0;
                    requestData();
                    return;
                }
                HttpUtil.queryDoctorOrDepartment(mView.getKeyword()).subscribe(new SearchSubcriber());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Every filter field is passed as it is at call time. If starting the request throws, the
     * loading dialog, the load-more state and the refresh indicator are reset here, much as
     * onError does for failures reported later.
     */
    private void getDoctorList()
    {

        try
        {
            if (isInit)
            {
                LoadingDialog.showLoading(mContext);
                isInit = false;
            }

            HttpUtil.getDoctorList(mDeptId, mDeptCode, mJobTitleId, mStartTime, currentPage, keyWord, order, sort, consultType, diseaseKeyword, imType, online)
                    .subscribe(new GetDoctorListSubcriber());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LoadingDialog.hideLoading();

            if (loadMore) mView.getAdapter().loadMoreFail();
            mView.getRefreshLayout().setRefreshing(false);
        }

    }

    /**
     * Ignored until this presenter has built its department popup. An id of -1 becomes "-1" and
     * clears both department fields, so the list covers all departments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortDeptEvent(Event.SelectSortDeptEvent event)
    {
        if (event == null || sortDeptPopupWindow == null)
            return;
        sortDeptPopupWindow.dismissDialog();
        mView.setSortName(0, event.selectInfo.name);
        mDeptId = String.valueOf(event.selectInfo.id);
        mDeptCode = event.selectInfo.code;
        if ("-1".equals(mDeptId))
        {
            mDeptId = "";
            mDeptCode = "";
        }
        requestData();
    }

    /**
     * The chosen code becomes the job-title filter; the "全部" entry's empty code removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortJobtitleEvent(Event.SelectSortJobtitleEvent event)
    {
        if (event == null || sortJobtitlePopupWindow == null)
            return;
        sortJobtitlePopupWindow.dismissDialog();
        mView.setSortName(1, event.selectInfo.name);
        mJobTitleId = event.selectInfo.code;
        requestData();
    }

    /**
     * Only sort changes; order keeps its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSortEvent(Event.SelectSortEvent event)
    {
        if (event == null || sortOrderPopupWindow == null)
            return;
        sortOrderPopupWindow.dismissDialog();
        mView.setSortName(2, event.selectInfo.name);
        sort = event.selectInfo.code;
        requestData();
    }

    /**
     * Tab position 1 with showSoftInput opens the query screen, prefilled with the keyword of the
     * last list request rather than the current field text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabSwitchEvent(Event.HomeTabSwitchEvent event)
    {
        if (event == null) return;

        if (event.position == 1 && event.showSoftInput)
        {
            IntentUtil.startQueryDoctorOrDept(mContext, keyWord);
        }
    }

    /**
     * Other dictionary tags are ignored; the job-title list is rebuilt with the "全部" entry in
     * front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMetedataResultEvent(Event.GetMetedataResultEvent event)
    {
        if (event == null) return;

        if (Constants.JobTitle.equals(event.tag))
        {
            //数据字典值职称
            List<BaseKeyVauleInfo> dataList = MetadataManager.getInstance().getData(event.tag);

            BaseKeyVauleInfo allValue = createAllValue();
            dataList.add(0, allValue);

            List<BaseKeyVauleInfo> data = RecyclerViewUtil.removeDuplicate(dataList);
            mView.setJobTitleData(data);
        }
    }

    /**
     * Only the date and department labels are cleared; mStartTime and the department fields keep
     * their values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchDoctorOrDeptEvent(Event.SearchDoctorOrDeptEvent event)
    {
        if (event == null) return;

        mView.setDateText("");
        mView.setDeptText("");

    }

    /**
     * A doctor choice clears the department filter and puts the doctor's name in the keyword
     * field. A department choice sets the filter from it and puts its name there. If both are
     * present, the department is applied last and wins. No request is made here; the next search()
     * sees the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDoctorOrDeptEvent(Event.SelectDoctorOrDeptEvent event)
    {
        if (event == null) return;
        DoctorInfo doctorInfo = event.doctorInfo;
        BaseKeyVauleInfo deptInfo = event.deptInfo;

        if (doctorInfo != null)
        {
            mDeptId = "";
            mDeptCode = "";
            selectDoctorOrDeptAction = 1;
            mView.setKeyword(doctorInfo.name);
        }
        if (deptInfo != null)
        {
            selectDoctorOrDeptAction = 2;
            mDeptId = deptInfo.id;
            mDeptCode = deptInfo.code;
            mView.setKeyword(deptInfo.name);
        }
    }

    /**
     * from == 0 filters this list (id -1 means all) and sets isSelectDeptAction, so requestData
     * clears the keyword instead of fetching. Any other value opens a separate doctor-list screen
     * for that department.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedDeptEvent(Event.SelectedDeptEvent event)
    {
        if (event == null) return;
        DepartmentInfo info = event.info;
        int from = event.from;
        if (info == null) return;

        if (from == 0)
        {
            mDeptId = String.valueOf(info.id);
            mDeptCode = info.code;
            if ("-1".equals(mDeptId))
            {
                mDeptId = "";
                mDeptCode = "";
            }
            mView.setDeptText(info.name);
            isSelectDeptAction = true;
            requestData();
        }
        else
        {
            IntentUtil.startDoctorList(mContext, info, consultType);
        }
    }


    /**
     * Only the time-slot dialog is closed here; the sort popups close in their own event handlers.
     */
    private void dismissDialog()
    {
        if (timeDialog != null)
        {
            timeDialog.dismiss();
            timeDialog = null;
        }
    }


    /**
     * After a confirmation event, the time-slot dialog is closed and the list reloads from page
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmMzyyEvent(Event.ConfirmMzyyEvent event)
    {
        if (event == null) return;

        dismissDialog();
        requestData();
    }

    /**
     * One instance per list request. It writes the presenter's currentPage and adapter, and it
     * uses its copied loadMore flag to choose between appending and replacing.
     */
    class GetDoctorListSubcriber extends Subscriber
    {
        // The mode of the request, so a late load-more answer is not taken for a reload.
        private final boolean loadMore = ConsultPresenter.this.loadMore;

        @Override
        public void onCompleted()
        {
        }

        @Override
        public void onError(Throwable e)
        {
            e.printStackTrace();
            LoadingDialog.hideLoading();
            mView.getRefreshLayout().setRefreshing(false);
            // Only a failed load-more rolls the page back; a failed reload just stops the refresh
            // indicator.
            if (loadMore)
            {
                --currentPage;
                mView.getAdapter().loadMoreFail();
            }
        }

        @Override
        public void onNext(Object object)
        {
            LoadingDialog.hideLoading();
            ResultInfo result = (ResultInfo) object;
            // A null result returns after the loading dialog is hidden, without touching the list
            // or the refresh indicator.
            if (result == null) return;
            GetDoctorListRespInfo info = (GetDoctorListRespInfo) result.result;
            // The server's page number replaces the local counter.
            currentPage = info.currentPage;
            List<DoctorInfo> items = info.items;
            DepartmentInfo dept = info.dept;

            if (dept != null)
            {
                mView.setDeptInfo(dept);
            }

            if (loadMore)
            {
                // An empty extra page marks the end of loading more; otherwise the items are
                // appended.
                if (Util.isCollectionEmpty(items))
                {
                    mView.getAdapter().loadMoreEnd();
                }
                else
                {
                    mView.getAdapter().addData(items);
                    mView.getAdapter().loadMoreComplete();
                }
            }
            else
            {
                mView.getRefreshLayout().setRefreshing(false);
                mView.getAdapter().setNewData(items);
                // Load-more is enabled only while pages remain. For example, currentPage 1 with
                // totalPages 3 enables it and attaches the listener, while totalPages 1 disables
                // it.
                if (currentPage < info.totalPages)
                {
                    mView.getAdapter().setEnableLoadMore(true);
                    setLoadMoreListener();
                }
                else
                {
                    mView.getAdapter().setEnableLoadMore(false);
                }
            }


        }

    }

    /**
     * Errors are only printed. The popup is created on the first result, bound again with each
     * result, and shown 20 pixels below the keyword view.
     */
    class SearchSubcriber extends Subscriber
    {

        @Override
        public void onCompleted()
        {
        }

        @Override
        public void onError(Throwable e)
        {
            e.printStackTrace();
        }

        @Override
        public void onNext(Object object)
        {
            ResultInfo result = (ResultInfo) object;
            if (result == null) return;
            QueryDoctorOrDepatmentRespInfo info = (QueryDoctorOrDepatmentRespInfo) result.result;
            if (popupWindow == null)
                popupWindow = new QueryDoctorOrDeptPopupWindow((Activity) mContext);
            popupWindow.bindData(info);
            popupWindow.showAsDropDown(mView.getKeywordView(), 0, 20);
        }

    }
}
