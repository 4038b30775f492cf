/*
 * A bottom dialog at 65% of screen height picks body sections from a three-level tree of
 * SectionFunctionInfo rows. Each level is its own RecyclerView page in a ViewPager linked to three
 * tabs. The tree comes from RequestSectionListTask or setSections. Choosing a first-level row
 * fills level two and moves to page 1, and choosing a second-level row fills level three and moves
 * to page 2. Tapping third-level rows toggles them and adds or removes a combined
 * SelectSectionFunctionInfo in selectedInfos. A caller's preselection is replayed through the same
 * select methods after data arrives. Dismissing hands both selectedInfos and selectedInfo to the
 * callback and clears the static instance.
 */
package com.dj.drawbill.views.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.CommonSectionAdapter;
import com.dj.drawbill.adapter.multi_select.RequestSectionListTask;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SectionListAdapter;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.ui.widget.PagerViewAdapter;
import com.ha.cjy.common.ui.widget.list.GridSpacingItemDecoration;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择诊疗项目部位对话框
 */

public class SelectSectionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set by show and cleared in dismiss; the fluent setters return it.
     */
    private static SelectSectionDialog instance;
    private Context context;
    private RelativeLayout rootLayout;
    private RecyclerView sectionList;
    private ImageView closeButton;
    private CommonSectionAdapter sectionAdapter;

    private OnClickCallback callback;
    private boolean multiSelect; // 是否为多选
    /**
     * The caller's preselection. It is replayed after data loads, its selected flag follows
     * third-level toggles, and it is reported on dismiss.
     */
    private SelectSectionFunctionInfo selectedInfo;

    /**
     * Positions of the chosen row in firstList, secondList and thirdList; -1 means nothing is
     * chosen at that level.
     */
    int firstIndex = -1;
    int secondIndex = -1;
    int thirdIndex = -1;
    TabLayout tabLayout;
    ViewPager viewPager;
    SectionListAdapter firstAdapter, secondAdapter, thirdAdapter;
    /**
     * secondList and thirdList hold the children of the chosen row one level up, and are null
     * while nothing is chosen there.
     */
    List<SectionFunctionInfo> firstList, secondList, thirdList;
    /**
     * Accumulates the third-level choices that are toggled on; add and remove rely on
     * SelectSectionFunctionInfo.equals.
     */
    private ArrayList<SelectSectionFunctionInfo> selectedInfos = new ArrayList<>();

    public SelectSectionDialog(@NonNull Context context) {
        super(context);
    }

    public SelectSectionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**处理Tab事件*/
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Starts at 0 and is used to bounce back from a tab whose list is not available yet.
        private int previousPosition;
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs 1 and 2 are refused while their list is null. For example, tapping tab 1 before
            // any first-level pick reselects tab 0 and returns without recording tab 1. An empty
            // but non-null list is still allowed.
            switch (tab.getPosition()) {
                case 0: {
                    break;
                }
                case 1: {
                    if (secondList == null) {
                        // select() fires this listener again for the earlier tab, which passes its
                        // check and records it.
                        tabLayout.getTabAt(previousPosition).select();
                        return;
                    }
                    break;
                }
                case 2: {
                    if (thirdList == null) {
                        tabLayout.getTabAt(previousPosition).select();
                        return;
                    }
                    break;
                }
            }
            previousPosition = tab.getPosition();
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    private RequestSectionListTask.Callback fetchCallback = new RequestSectionListTask.Callback() {
        @Override
        public void onSectionsLoaded(List<SectionFunctionInfo> list) {
            // Loaded data replaces whatever setSections put in, so none of its rows is chosen yet,
            // and selectedInfo is restored against it. setSelectedInfo therefore only takes effect
            // here if called before the load finishes.
            firstList = list;
            firstAdapter.setNewData(firstList);
            firstIndex = -1;
            restoreSelection(selectedInfo);
        }
    };


    /** 第一层点击事件 */
    private BaseQuickAdapter.OnItemClickListener firstClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectFirstLevel(position);
        }
    };


    private void selectFirstLevel(int position) {
        try {
            if (firstIndex == position) {
                // 再次点击已选中项时跳到第二层
                if (!Util.isEmpty(firstList.get(firstIndex).getChildren())) {
                    viewPager.setCurrentItem(1, true);
                }
                return;
            }
            // Clears the flag on the previously chosen row so only one first-level row is marked.
            if (firstIndex != -1) {
                firstList.get(firstIndex).setSelected(false);
                firstAdapter.notifyItemChanged(firstIndex);
            }
            firstIndex = position;
            firstList.get(firstIndex).setSelected(true);
            firstAdapter.notifyItemChanged(firstIndex);

            SectionFunctionInfo info = firstList.get(firstIndex);
            secondList = info.getChildren();
            secondAdapter.setNewData(secondList);
            // A row without children stops here, with pages 1 and 2 emptied. The tab titles are
            // left as they were.
            if (secondList == null || secondList.size() == 0) {
                thirdAdapter.setNewData(null);
                thirdList = null;
                secondIndex = -1;
                return;
            }
            // Tab 1 takes the chosen row's name and tab 2 is blanked because no second-level row
            // is chosen yet.
            tabLayout.getTabAt(1).setText(info.getName());
            viewPager.setCurrentItem(1, true);
            tabLayout.getTabAt(2).setText(null);

            // Page 2 keeps its old rows here, but thirdList is null, so the tab listener refuses
            // tab 2 until a new second-level pick.
            thirdList = null;
            secondIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**第二层点击事件*/
    private BaseQuickAdapter.OnItemClickListener secondClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectSecondLevel(position);
        }
    };

    /**第二层选择*/
    private void selectSecondLevel(int position) {
        try {
            if (secondIndex == position) {
                // 再次点击已选中项时跳到第三层
                if (!Util.isEmpty(secondList.get(secondIndex).getChildren())) {
                    viewPager.setCurrentItem(2, true);
                }
                return;
            }
            if (secondIndex != -1) {
                secondList.get(secondIndex).setSelected(false);
                secondAdapter.notifyItemChanged(secondIndex);
            }
            secondIndex = position;
            secondList.get(secondIndex).setSelected(true);
            secondAdapter.notifyItemChanged(secondIndex);

            SectionFunctionInfo info = secondList.get(secondIndex);
            thirdList = info.getChildren();
            // When the row has no children, page 2 and tab 2 keep their previous content. A null
            // thirdList makes the tab listener refuse tab 2.
            if (thirdList == null || thirdList.size() == 0) {
                return;
            }
            thirdAdapter.setNewData(thirdList);
            tabLayout.getTabAt(2).setText(info.getName());
            viewPager.setCurrentItem(2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**第三层点击事件*/
    private BaseQuickAdapter.OnItemClickListener thirdClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectThirdLevel(position);
        }
    };

    /**第三层的点击事件*/
    private void selectThirdLevel(int position) {
        try {
            // Toggles first, because recordSelection reads the row's new selected flag to decide
            // between adding and removing.
            toggleThirdItem(position);
            if (thirdIndex != position) {
                thirdIndex = position;
            }

            // 记录选择
            recordSelection(firstList.get(firstIndex), secondList.get(secondIndex), thirdList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**切换第三层选中状态，原来已选中时返回true*/
    private boolean toggleThirdItem(int position) {
        // Returns true when the row was selected before the call, so the toggle turned it off.
        boolean result = false;
        if (thirdList.get(position).getSelected()) {
            thirdList.get(position).setSelected(false);
            thirdAdapter.notifyItemChanged(position);
            result = true;
        } else {
            thirdList.get(position).setSelected(true);
            thirdAdapter.notifyItemChanged(position);
        }
        return result;
    }

    
    /**
     * Dismisses any earlier dialog, which fires its callback, and then creates, configures and
     * shows a new one.
     */
    public static SelectSectionDialog show(Context context) {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }

        if (instance == null) {
            instance = new SelectSectionDialog(context, R.style.style_dialog);
            setDialogCancelable();
        }
        instance.show();

        return instance;
    }


    private static void setDialogCancelable() {
        if (instance != null) {
            instance.setCancelable(true);
            instance.setCanceledOnTouchOutside(true);
        }
    }


    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();

        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

        getWindow().setGravity(Gravity.BOTTOM);

        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 65% of screen height; a 2000 px screen gives 1300 px.
        lpWindow.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.65);
        getWindow().setAttributes(lpWindow);
    }

    @Override
    public void initView() {
        super.initView();

        initViews();
    }

    @Override
    public void initListener() {
        super.initListener();

        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    private void initViews() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_section, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);
        sectionList = view.findViewById(R.id.listview_section);

        sectionList.setNestedScrollingEnabled(false);
        closeButton = view.findViewById(R.id.btn_close);
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.view_pager);
        // 设置Tab点击水波纹颜色
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_white)));

        // 部位列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        sectionList.setLayoutManager(gridLayoutManager);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(5, 10, false);
        sectionList.addItemDecoration(itemDecoration);

        sectionAdapter = new CommonSectionAdapter();
        sectionList.setAdapter(sectionAdapter);

        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter records the tapped position. selectSection then replays only the
                // first level, because the wrapper it builds leaves secondLevel and thirdLevel
                // unset.
                CommonSectionAdapter mAdapter = (CommonSectionAdapter)adapter;
                mAdapter.setSelectedPosition(position);
                SectionFunctionInfo info = mAdapter.getItem(position);
                selectSection(info);
            }
        });

        // Tab事件处理
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // 三层列表页面
        RecyclerView firstListView = new RecyclerView(getContext());
        RecyclerView secondListView = new RecyclerView(getContext());
        RecyclerView thirdListView = new RecyclerView(getContext());

        List<View> views = new ArrayList<>();
        views.add(firstListView);
        views.add(secondListView);
        views.add(thirdListView);

        PagerViewAdapter<View> viewPagerViewAdapter = new PagerViewAdapter<>(views);
        viewPager.setAdapter(viewPagerViewAdapter);

        // Tabs are created from the pager's pages, which the getTabAt(1) and getTabAt(2) calls
        // elsewhere depend on. Tab 0's text is then set by hand.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.txt_select_please);

        firstListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        firstListView.setLayoutManager(new LinearLayoutManager(getContext()));
        firstAdapter = new SectionListAdapter();
        firstListView.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(firstClickListener);

        secondListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        secondListView.setLayoutManager(new LinearLayoutManager(getContext()));
        secondAdapter = new SectionListAdapter();
        secondListView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(secondClickListener);

        thirdListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        thirdListView.setLayoutManager(new LinearLayoutManager(getContext()));
        thirdAdapter = new SectionListAdapter();
        thirdListView.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(thirdClickListener);

        // 加载部位数据
        RequestSectionListTask requestSectionListTask = new RequestSectionListTask(getContext(),fetchCallback);
        requestSectionListTask.execute();

    }

    /**选择单层数据*/
    private void selectSection(SectionFunctionInfo info){
        // Wraps a single first-level row so restoreSelection can select it through the normal
        // path.
        SelectSectionFunctionInfo fullInfo = new SelectSectionFunctionInfo();
        fullInfo.firstLevel = info;
        restoreSelection(fullInfo);
    }

    /**
     * 记录选择
     */
    private void recordSelection(SectionFunctionInfo first, SectionFunctionInfo second, SectionFunctionInfo third) {
        try {
            if (selectedInfos == null) {
                selectedInfos = new ArrayList<>();
            }

            //记录最后选择的数据
            SelectSectionFunctionInfo info = new SelectSectionFunctionInfo();

            info.firstLevel = first;
            info.secondLevel = second;
            info.thirdLevel = third;
            // The id is combined from the three levels' ids with the + operator.
            info.id = first.getId() + second.getId() + third.getId();
            // Builds a display name such as "Knee【Left】" from a second level "Knee" and a third
            // level "Left".
            info.name = second.getName() + "【" + third.getName() + "】";
            info.selected = third.getSelected();

            // A toggle on appends a new entry and a toggle off removes the first equal entry;
            // restoreSelection skips rows already selected so the replay does not toggle them.
            if (third.getSelected()) {
                selectedInfos.add(info);
            } else {
                selectedInfos.remove(info);
            }
            // Keeps the preselection's flag in step when the user toggles that same combination.
            if (info.equals(selectedInfo)) {
                selectedInfo.selected = third.getSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the load callback, this leaves firstIndex as it was. If that index equals the
     * restored row's index, selectFirstLevel takes the repeated-tap path instead of selecting the
     * row.
     */
    public SelectSectionDialog setSections(List<SectionFunctionInfo> infos) {
        firstList = infos;
        firstAdapter.setNewData(infos);

        restoreSelection(selectedInfo);
        return instance;
    }


    public SelectSectionDialog setSelectedInfo(SelectSectionFunctionInfo info) {
        selectedInfo = info;
        return instance;
    }


    /**
     * Only stores the flag; no shown selection step reads it.
     */
    public SelectSectionDialog setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return instance;
    }

    /**恢复选择*/
    private void restoreSelection(SelectSectionFunctionInfo info) {
        // Levels are replayed in order because each selection fills the next level's list. If
        // secondList or thirdList is null the lookup throws and the rest is skipped. Replaying the
        // third level goes through selectThirdLevel, which toggles, so it is skipped for a row
        // already selected.
        if (info != null) {
            try {
                // Each lookup goes through equals on SectionFunctionInfo.
                int lastSelectedIndex = firstList.indexOf(info.firstLevel);
                if (lastSelectedIndex >= 0) {
                    selectFirstLevel(lastSelectedIndex);
                }

                lastSelectedIndex = secondList.indexOf(info.secondLevel);
                if (lastSelectedIndex >= 0) {
                    selectSecondLevel(lastSelectedIndex);
                }

                lastSelectedIndex = thirdList.indexOf(info.thirdLevel);
                if (lastSelectedIndex >= 0 && !thirdList.get(lastSelectedIndex).getSelected()) {
                    selectThirdLevel(lastSelectedIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both registered views, the root layout and the close button, simply dismiss the dialog.
        if (v == null) {
            return;
        }
        dismiss();
    }

    @Override
    public void dismiss() {

        // Reports the whole list first and then the single preselection. The callback is not
        // cleared, so each dismiss reports again.
        if (callback != null) {
            callback.onInfosSelected(selectedInfos);
            callback.onInfoSelected(selectedInfo);
        }
        // Clearing the static reference makes the next show build a new dialog.
        instance = null;

        super.dismiss();
    }

    /**
     * Must be set before dismiss for the results to be delivered.
     */
    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }


    /**
     * Receives every toggled-on combination, then the caller's preselection, which may be null.
     */
    public interface OnClickCallback {
        void onInfosSelected(ArrayList<SelectSectionFunctionInfo> infos);
        void onInfoSelected(SelectSectionFunctionInfo info);
    }
}
