/*
 * Shows a bottom dialog where the user picks one top-level section, then checks any number of its
 * child sections, and reports the picks when the dialog closes. showInstance keeps a single static
 * dialog. initViews builds a tabbed ViewPager whose first two pages list sections and children,
 * then loads the sections through RequestSectionListTask. Clicks go through selectSection and
 * selectSubSection, which flip selected flags on list items, refresh the adapters and add or drop
 * entries in selectedItems via recordSelection. A preset selectedInfo is replayed by
 * restoreSelection each time a section list arrives, and dismiss hands selectedItems and
 * selectedInfo to OnClickCallback.
 */
package com.dj.drawbill.views.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.RequestSectionListTask;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SectionListAdapter;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.ui.widget.PagerViewAdapter;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SelectSuperSoundSectionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * At most one dialog is referenced here; showInstance replaces it, and dismiss sets it back to
     * null.
     */
    private static SelectSuperSoundSectionDialog instance;

    private Context context;
    private RelativeLayout rootLayout;
    private ImageView closeButton;
    TabLayout tabLayout;
    ViewPager viewPager;
    private RelativeLayout searchLayout;
    private TextView cancelButton;
    private EditText keywordInput;
    private TextView selectedSectionText;

    /**
     * Top-level sections shown on the first page in adapter order; click positions from
     * sectionAdapter index into it.
     */
    List<SectionFunctionInfo> sectionList;
    SectionListAdapter sectionAdapter;
    /**
     * Children of the section at selectedIndex. It is null until a section is picked, and again
     * whenever the picked section's getChildren() returns null; the tab listener checks this null
     * to block switching.
     */
    List<SectionFunctionInfo> subSectionList;
    SectionListAdapter subSectionAdapter;

    /**
     * -1 means no section is picked; otherwise this is the index in sectionList whose selected
     * flag is set.
     */
    int selectedIndex = -1;
    /**
     * Last child position clicked, whether that click checked or unchecked it; several children
     * can be checked at the same time.
     */
    int selectedSubIndex = -1;

    /**
     * Pair to preselect whenever a section list arrives; recordSelection keeps its selected flag
     * in step with the matching child.
     */
    private SelectSectionFunctionInfo selectedInfo;
    private boolean autoSelect;

    /**
     * Every checked section and child pair, in the order they were checked.
     */
    private ArrayList<SelectSectionFunctionInfo> selectedItems = new ArrayList<>();

    public SelectSuperSoundSectionDialog(@NonNull Context context) {
        super(context);
    }

    public SelectSuperSoundSectionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Marks one section as the single picked section and opens its children page when it has
     * children. IndexOutOfBounds from a bad position, or a null sectionList, ends in the catch
     * block.
     */
    private void selectSection(int position) {
        try {
            // Clicking the already-picked section only reopens the children page, and only if that
            // section has children.
            if (selectedIndex == position) {
                if (!Util.isEmpty(sectionList.get(selectedIndex).getChildren())) {
                    viewPager.setCurrentItem(1, true);
                }
                return;
            }
            // Only one section is flagged at a time, so the previous flag is cleared and its row
            // redrawn first.
            if (selectedIndex != -1) {
                sectionList.get(selectedIndex).setSelected(false);
                sectionAdapter.notifyItemChanged(selectedIndex);
            }
            selectedIndex = position;
            sectionList.get(selectedIndex).setSelected(true);
            sectionAdapter.notifyItemChanged(selectedIndex);
            SectionFunctionInfo item = sectionList.get(selectedIndex);
            subSectionList = item.getChildren();
            // A null or empty child list leaves the first page showing and subSectionAdapter
            // showing the earlier children, but subSectionList still takes the new value.
            if (subSectionList != null && subSectionList.size() != 0) {
                subSectionAdapter.setNewData(subSectionList);
                tabLayout.getTabAt(1).setText(item.getName());
                viewPager.setCurrentItem(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the child, then records the pair with the section at selectedIndex. recordSelection
     * reads the child's new flag, so a first click adds the pair to selectedItems and a second
     * click on the same child removes it.
     */
    private void selectSubSection(int position) {
        try {
            toggleSubSection(position);
            if (this.selectedSubIndex != position) {
                this.selectedSubIndex = position;
            }
            SectionFunctionInfo sectioInfo = sectionList.get(selectedIndex);
            SectionFunctionInfo subSectionInfo = subSectionList.get(selectedSubIndex);
            recordSelection(sectioInfo, subSectionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the child's selected flag and redraws that row; returns true when the child was
     * checked before the call and is now unchecked.
     */
    private boolean toggleSubSection(int position) {
        if (subSectionList.get(position).getSelected()) {
            subSectionList.get(position).setSelected(false);
            subSectionAdapter.notifyItemChanged(position);
            return true;
        } else {
            subSectionList.get(position).setSelected(true);
            subSectionAdapter.notifyItemChanged(position);
            return false;
        }
    }

    /**
     * A dialog already in place is dismissed first, which fires its callback with its current
     * picks. A new dialog is then built with the style_dialog theme, made cancelable and shown, so
     * the returned dialog is already showing when setters are called on it.
     */
    public static SelectSuperSoundSectionDialog showInstance(Context context) {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }
        if (instance == null) {
            instance = new SelectSuperSoundSectionDialog(context, R.style.style_dialog);
            configureDialog();
        }
        instance.show();
        return instance;
    }

    /**
     * Back and taps outside both cancel, and Dialog.cancel goes through dismiss, so the callback
     * fires in those cases too.
     */
    private static void configureDialog() {
        if (instance != null) {
            instance.setCancelable(true);
            instance.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Anchors the window to the bottom of the screen at full width, with a height of 65% of the
     * screen height, truncated: a 1920 px screen gives 1248 px.
     */
    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = (int) (0.65 * ScreenUtil.getScreenHeight(getContext()));
        getWindow().setAttributes(attributes);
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
        cancelButton.setOnClickListener(this);
    }

    private void initViews() {
        context = getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_supersound_section, null);
        setContentView(contentView);

        rootLayout = contentView.findViewById(R.id.layout_root);
        closeButton = contentView.findViewById(R.id.btn_close);
        tabLayout = contentView.findViewById(R.id.tab);
        viewPager = contentView.findViewById(R.id.view_pager);
        searchLayout = contentView.findViewById(R.id.layout_search);
        cancelButton = searchLayout.findViewById(R.id.btn_cancel);
        keywordInput = searchLayout.findViewById(R.id.et_keyword);

        selectedSectionText = contentView.findViewById(R.id.tv_selected_section);

        initSearchListeners();

        tabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_white)));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The pages are plain RecyclerViews created in code. Their order in pagerViews sets the
        // tab index used by setCurrentItem(1) and by the tab listener.
        RecyclerView sectionListView = new RecyclerView(getContext());
        RecyclerView subSectionListView = new RecyclerView(getContext());

        RecyclerView checkItemsListView = new RecyclerView(getContext());

        List<View> pagerViews = new ArrayList<>();
        pagerViews.add(sectionListView);
        pagerViews.add(subSectionListView);
        pagerViews.add(checkItemsListView);
        PagerViewAdapter viewAdapter = new PagerViewAdapter(pagerViews);
        viewPager.setAdapter(viewAdapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so tab text must be set
        // after it. The second tab gets its text later, from selectSection.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.txt_select_please);

        sectionListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sectionListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists use SectionListAdapter. Only the click listener differs, sending clicks to
        // selectSection or to selectSubSection.
        sectionAdapter = new SectionListAdapter();
        sectionListView.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(sectionItemClickListener);

        subSectionListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subSectionListView.setLayoutManager(new LinearLayoutManager(getContext()));
        subSectionAdapter = new SectionListAdapter();
        subSectionListView.setAdapter(subSectionAdapter);
        subSectionAdapter.setOnItemClickListener(subSectionItemClickListener);

        // Whenever the callback fires, its result replaces sectionList, with none of its sections
        // chosen yet. The remembered selection is then applied again.
        RequestSectionListTask requestSectionListTask = new RequestSectionListTask(getContext(), requestCallback);
        requestSectionListTask.execute();
    }

    /**
     * With selectedFlag true, the picked section's name replaces the search bar. With false, only
     * the search bar shows and txt is ignored.
     */
    private void switchSearchOrText(String txt, boolean selectedFlag) {
        if (selectedFlag) {
            selectedSectionText.setVisibility(View.VISIBLE);
            selectedSectionText.setText(txt);
            searchLayout.setVisibility(View.GONE);
        } else {
            selectedSectionText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchListeners() {
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // keyEvent can be null for IME actions, so it is checked before its key code is
                // read. The search action or Enter returns true, marking the event handled whether
                // or not the keyword is empty; other actions return false.
                if (action == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (StringUtil.isEmpty(getKeyword())) {
                        ToastUtil.showToast(context, "请输入搜索关键词");
                    }
                    return true;
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private String getKeyword() {
        return keywordInput.getText().toString();
    }

    /**
     * Tabs 0 and 1 need a section picked first. While subSectionList is null, the previous tab is
     * selected again and lastPosition stays. Tab 0 shows the search bar and tab 1 shows the picked
     * section's name. Tab 2 has no case, so selecting it only updates lastPosition.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Starts at 0, the tab shown first.
        private int lastPosition;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case 0:
                    if (subSectionList == null) {
                        tabLayout.getTabAt(lastPosition).select();
                        return;
                    }
                    switchSearchOrText("", false);
                    break;
                case 1:
                    if (subSectionList == null) {
                        tabLayout.getTabAt(lastPosition).select();

                        return;
                    }
                    switchSearchOrText(sectionList.get(selectedIndex).getName(), true);
                    break;
            }
            lastPosition = tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private RequestSectionListTask.Callback requestCallback = new RequestSectionListTask.Callback() {
        @Override
        public void onSectionsLoaded(List<SectionFunctionInfo> results) {
            sectionList = results;
            sectionAdapter.setNewData(sectionList);
            // Reset because the old index pointed into the replaced list. Kept, it would make
            // selectSection clear that index's flag in the new list, or take its same-position
            // shortcut and never flag the match.
            selectedIndex = -1;
            restoreSelection(selectedInfo);
        }
    };

    private BaseQuickAdapter.OnItemClickListener sectionItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            selectSection(position);
        }
    };

    private BaseQuickAdapter.OnItemClickListener subSectionItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            selectSubSection(position);
        }
    };

    /**
     * Builds a pair entry whose id combines the two getId() values with +, and whose name is the
     * section name followed by the child name in 【】: section A with child B gives A【B】. A checked
     * child adds the entry, and an unchecked one removes an entry equal to this new object, so
     * removal depends on SelectSectionFunctionInfo.equals. When the entry equals selectedInfo,
     * that object's selected flag follows the child.
     */
    private void recordSelection(SectionFunctionInfo sectionInfo, SectionFunctionInfo subSectionInfo) {
        try {
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            SelectSectionFunctionInfo selectedItem = new SelectSectionFunctionInfo();
            selectedItem.firstLevel = sectionInfo;
            selectedItem.secondLevel = subSectionInfo;
            selectedItem.id = sectionInfo.getId() + subSectionInfo.getId();
            selectedItem.name = sectionInfo.getName() + "【" + subSectionInfo.getName() + "】";
            selectedItem.selected = subSectionInfo.getSelected();
            if (subSectionInfo.getSelected()) {
                selectedItems.add(selectedItem);
            } else {
                selectedItems.remove(selectedItem);
            }
            if (selectedItem.equals(selectedInfo)) {
                selectedInfo.selected = subSectionInfo.getSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is ignored. Otherwise it replaces the current list and the preset
     * selection is replayed. This uses sectionAdapter, so initViews must have run first.
     */
    public SelectSuperSoundSectionDialog setSectionList(List<SectionFunctionInfo> sectionList) {
        if (!Util.isEmpty(sectionList)) {
            this.sectionList = sectionList;
            sectionAdapter.setNewData(this.sectionList);
            restoreSelection(selectedInfo);
        }
        return instance;
    }

    /**
     * Only stored. It takes effect the next time a section list arrives through setSectionList or
     * the load callback, and it is handed back in dismiss.
     */
    public SelectSuperSoundSectionDialog setSelectedInfo(SelectSectionFunctionInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
        return instance;
    }

    public SelectSuperSoundSectionDialog setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
        return instance;
    }

    /**
     * Entries are matched with indexOf, i.e. equals. If no section matches, subSectionList is
     * whatever an earlier pick left, possibly null; the resulting exception is caught.
     * selectSubSection toggles, so it is skipped for an entry already marked selected.
     */
    private void restoreSelection(SelectSectionFunctionInfo selectedInfo) {
        if (selectedInfo != null) {
            try {
                int sectionIndex = sectionList.indexOf(selectedInfo.firstLevel);
                if (sectionIndex >= 0) {
                    selectSection(sectionIndex);
                }
                int subSectionIndex = subSectionList.indexOf(selectedInfo.secondLevel);
                if (subSectionIndex >= 0 && !subSectionList.get(subSectionIndex).getSelected()) {
                    selectSubSection(subSectionIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The close button dismisses, which reports the picks. The cancel button in the search bar
     * only clears the keyword and leaves the dialog open.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.btn_close) {
            dismiss();
        } else if (viewId == R.id.btn_cancel) {
            keywordInput.setText("");
        } else if (viewId == R.id.layout_root) {

        }
    }

    /**
     * Reports the picks before super.dismiss() on every dismissal, including a cancel and the
     * replacement done in showInstance. Clearing instance lets showInstance build a fresh dialog.
     */
    @Override
    public void dismiss() {
        if (callback != null) {
            callback.onSelectionChanged(selectedItems);
            callback.onSectionSelected(selectedInfo);
        }
        instance = null;
        super.dismiss();
    }

    private OnClickCallback callback;

    public void setCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * onSelectionChanged receives every checked pair. onSectionSelected receives the preset pair,
     * whose selected flag reflects the last toggle of its child.
     */
    public interface OnClickCallback {
        void onSelectionChanged(ArrayList<SelectSectionFunctionInfo> selectedItems);

        void onSectionSelected(SelectSectionFunctionInfo selectedInfo);
    }
}
