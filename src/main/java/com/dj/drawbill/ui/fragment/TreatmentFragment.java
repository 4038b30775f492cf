/*
 * Shows the treatment items of one bill entry and acts as the view of an ITreatmentContract
 * presenter, created in initData with the bill key and order type from the arguments. The
 * presenter drives the layout through the view methods. refreshFragments and showOrderTypes build
 * a tab strip and a pager. setTabsVisible chooses between that pager and a single
 * TreatmentProjectView, and setTabSelected and showTotal update the screen. Items live in
 * projectAdapter; adds, edits and deletes change it in place, then refresh the margin, totals and
 * empty state. A CreateAllDrugEvent replaces the whole list and is forwarded as an
 * AddOrderTypeDataEvent for this unit.
 */
package com.dj.drawbill.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.ProjectAdapter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.ITreatmentContract;
import com.dj.drawbill.operation.presenter.TreatmentPresenter;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.FragmentPagerAdapter;
import com.ha.cjy.common.ui.widget.ViewPagerSlide;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.viewpager.CommonFragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreatmentFragment extends BaseFragment implements View.OnClickListener, ITreatmentContract.IView {
    /**
     * Read from the arguments, falling back to its current value (0 at first) when absent, and
     * passed to TreatmentProjectView.
     */
    private int viewType;
    private String recordId;
    private LinearLayout projectsLayout;
    private OrderTypeInfo orderTypeInfo;

    //整个收费列表如果包含多种类型的项目，此View有意义
    private View typePagerView;
    private LinearLayout orderTypeLayout;//订单类型
    private ViewPagerSlide typeViewPager;//类型的viewpager
    /**
     * Created once in initChildFragments; getFragments returns this same list object, and
     * refreshFragments gives it to the pager adapter.
     */
    private List<BaseFragment> childFragments;
    private CommonFragmentViewPagerAdapter pagerAdapter;
    //整个收费列表如果包含多种类型的项目，此View有意义

    private RecyclerView projectRecyclerView;
    private ProjectAdapter projectAdapter;

    private LinearLayout numberLayout;
    private TextView totalPriceText;

    private ITreatmentContract.IPresenter presenter;
    private String prescNo;
    private List<DrugBean> drugs;

    @Override
    public @Nullable Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fg_treatment;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        viewType = bundle.getInt(Constants.typeKey, viewType);
        recordId = bundle.getString(Constants.reservationIdKey);
        orderTypeInfo = bundle.getParcelable(Constants.infoKey);
        prescNo = bundle.getString(Constants.prescNoKey);
    }

    @Override
    public void initData() {
        initChildFragments();
        // The presenter calls below run before projectAdapter exists; the recycler setup that
        // follows is only ready once start returns.
        presenter = new TreatmentPresenter(this, getActivity());
        presenter.setBillKey(prescNo);
        presenter.initOrder(orderTypeInfo, recordId);//初始化订单和订单类型
        presenter.start();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        projectRecyclerView.setLayoutManager(linearLayoutManager);
        // initListener attaches its click listener to this adapter, so it must run after initData,
        // and initData in turn needs projectRecyclerView from initView.
        projectAdapter = new ProjectAdapter();
        projectRecyclerView.setAdapter(projectAdapter);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onCreateAllDrugEvent arrives on the
        // main thread while the fragment lives.
        EventBus.getDefault().register(this);
        numberLayout = findViewById(R.id.layout_number);
        totalPriceText = findViewById(R.id.tv_total_price);
        projectRecyclerView = findViewById(R.id.recycler_view);
        projectsLayout = findViewById(R.id.layout_projects);
    }

    //初始化fragment
    private void initChildFragments() {
        if (childFragments == null) {
            childFragments = new ArrayList<>();
        }
    }

    @Override
    public List<BaseFragment> getFragments() {
        return childFragments;
    }

    //初始化订单类型，用于显示多个Tab的情况
    @Override
    public void refreshFragments() {
        // Builds the tab strip and pager that showOrderTypes, setTabSelected and
        // setTabsVisible(true) use, so this must run before them.
        typePagerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_has_children, null);
        orderTypeLayout = typePagerView.findViewById(R.id.layout_ordertype);
        typeViewPager = typePagerView.findViewById(R.id.viewpager);
        typeViewPager.setSlide(false);
        typeViewPager.setSmoothScroll(false);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), childFragments);
        // The offscreen limit equals the child count, and page changes in this class come only
        // from setCurrentItem in setTabSelected.
        typeViewPager.setOffscreenPageLimit(childFragments.size());
        typeViewPager.setAdapter(pagerAdapter);
    }

    //刷新订单类型对应的Tab的样式
    @Override
    public void setTabSelected(int position, boolean selected, OrderTypeInfo orderTypeInfo) {
        // position indexes the children added by showOrderTypes in list order, so it must be below
        // the number of order types shown.
        TextView ordertypeText = orderTypeLayout.getChildAt(position).findViewById(R.id.tv_ordertype);
        // The selected tab is red at 18sp with 10dp side padding and 8dp top and bottom padding;
        // unselected tabs are black at 16sp with 10dp on all sides.
        if (selected) {
            ordertypeText.setTextColor(getResources().getColor(R.color.color_home_red));
            ordertypeText.setTextSize(18);
            ordertypeText.setPadding(ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 8), ScreenUtil.dip2px(mContext, 10),
                    ScreenUtil.dip2px(mContext, 8));
            // Selecting also posts the type name as the title and moves the pager to the same
            // position, keeping tab and page paired.
            EventBus.getDefault().post(new Event.UpdateTypeTitleEvent(orderTypeInfo.name));
            typeViewPager.setCurrentItem(position);
        } else {
            ordertypeText.setTextColor(getResources().getColor(R.color.color_black_4a));
            ordertypeText.setTextSize(16);
            ordertypeText.setPadding(ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 10),
                    ScreenUtil.dip2px(mContext, 10));
        }
    }


    //更新总价，并根据项目列表是否为空显示或隐藏数量栏
    private void refreshEmptyState() {
        // The presenter recomputes the total first; clearTotalPrice runs after it, so an empty
        // list ends with a blank total here and the count bar hidden.
        presenter.updateTotal();
        List<DrugBean> newDataList = projectAdapter.getData();
        if (Util.isEmpty(newDataList)) {
            numberLayout.setVisibility(View.GONE);
            clearTotalPrice();
        } else {
            numberLayout.setVisibility(View.VISIBLE);
        }
    }

    //清除总价
    private void clearTotalPrice() {
        totalPriceText.setText("");
    }

    @Override
    public void showTotal(String totalPrice) {
        totalPriceText.setText(totalPrice);
    }

    //展示订单类型
    @Override
    public void showOrderTypes(List<OrderTypeInfo> orderTypes) {
        int size = orderTypes.size();
        for (int i = 0; i < size; i++) {
            final int index = i;
            OrderTypeInfo info = orderTypes.get(i);
            View orderTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_ordertype, null);
            TextView ordertypeText = orderTypeView.findViewById(R.id.tv_ordertype);
            View lineView = orderTypeView.findViewById(R.id.view_line);
            ordertypeText.setText(info.getName());
            // Each tab except the last shows a divider; with three types, the first two get one.
            if (index == size - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            orderTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a final copy of i, so each listener keeps its own tab position.
                    presenter.selectTab(index);
                }
            });
            orderTypeLayout.addView(orderTypeView);
        }
    }

    //展示项目内容
    @Override
    public void setTabsVisible(boolean hasChildren) {
        //如果有子订单类型的数据显示子订单类型的Fragment
        if (hasChildren) {
            // Relies on refreshFragments having created typePagerView.
            projectsLayout.addView(typePagerView);
        } else {
            //没有子订单数据直接显示项目内容
            TreatmentProjectView projectView = new TreatmentProjectView(getActivity());
            projectView.setType(viewType);
            projectView.setPresenter(presenter);
            // Submissions from the single project view go to saveProject with the edit flag the
            // view reports.
            projectView.setCallback(new TreatmentProjectView.AddProjectCallback() {
                @Override
                public void onSubmit(DrugBean projectInfo, DrugBean oldProject, boolean isEdit) {
                    saveProject(projectInfo, oldProject, isEdit);
                }
            });
            projectsLayout.addView(projectView);
        }
    }

    private void saveProject(DrugBean projectInfo, DrugBean oldProject, boolean isEdit) {
        // A new item is appended; an edit with no old item changes nothing in the list, and only
        // the margin and totals are refreshed.
        if (!isEdit) {
            projectAdapter.addData(projectInfo);
        } else if (oldProject != null) {
            List<DrugBean> dataList = projectAdapter.getData();
            if (Util.isEmpty(dataList)) {
                projectAdapter.addData(projectInfo);
            } else {
                // indexOf uses equals; when the old item is not found the list stays as it was,
                // but it is still handed back through setNewData.
                int index = dataList.indexOf(oldProject);
                // Removing and then inserting at the same index keeps the edited item in its
                // place.
                if (index >= 0) {
                    //删除旧的项目，添加新的项目
                    dataList.remove(index);
                    dataList.add(index, projectInfo);
                }
                projectAdapter.setNewData(dataList);
            }
        }
        updateRecyclerMargin();
        refreshEmptyState();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {
        //给项目添加编辑和删除操作
        projectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int vId = view.getId();
                // The item is read before removal so it can still go to the presenter and into the
                // RemoveDrugEvent.
                DrugBean projectInfo = (DrugBean) adapter.getItem(position);
                if (vId == R.id.btn_delete) {
                    //删除该项目
                    adapter.remove(position);
                    // After the adapter drops the row, the presenter, the margin, the totals and a
                    // RemoveDrugEvent follow in that order.
                    presenter.removeProject(projectInfo);
                    updateRecyclerMargin();
                    refreshEmptyState();
                    //发送项目已删除的事件
                    EventBus.getDefault().post(new Event.RemoveDrugEvent(projectInfo));
                } else if (vId == R.id.btn_edit) {
                    //展示相关项目信息供编辑
                    presenter.showProject(projectInfo, true);
                }
            }
        });
    }

    //根据项目列表是否为空调整RecyclerView的底部间距
    private void updateRecyclerMargin() {
        try {
            // The cast needs a LinearLayout parent; any exception is only logged and leaves the
            // margin unchanged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) projectRecyclerView.getLayoutParams();
            if (Util.isEmpty(projectAdapter.getData())) {
                layoutParams.bottomMargin = 0;
                projectRecyclerView.setLayoutParams(layoutParams);
            } else {
                // Leaves 6dp below the list when it has items and 0 when it is empty.
                layoutParams.bottomMargin = ScreenUtil.dip2px(getActivity(), 6);
                projectRecyclerView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The EventBus unregister and presenter.stop run before the base class teardown.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {

    }

    @Override
    public void onClickLoadFailed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateAllDrugEvent(Event.CreateAllDrugEvent event) {
        if (event == null) return;
        // The request's list replaces the adapter data outright, margin and totals are refreshed
        // as after a single edit, and the list is then posted again with this fragment's unit.
        List<DrugBean> dataList = event.request.drugs;
        projectAdapter.setNewData(dataList);
        updateRecyclerMargin();
        refreshEmptyState();
        //发事件更新该单位items的数据
        EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeInfo.unit, dataList));
    }


}
