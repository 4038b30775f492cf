/*
 * Half-screen dialog at the bottom for searching and picking one DrugBean from a list. Editing the
 * keyword field, or confirming it with search or enter, posts a SearchEvent carrying the keyword
 * and searchType on the default EventBus. setDrugs fills the list shown and the drugs field.
 * Tapping a row marks it active, records it as selectedDrug and dismisses; dismiss reports
 * selectedDrug and then onDismissed to the callback before clearing the callback. showDialog
 * creates the instance, and the setters are chained on it after bindViews has built the views.
 */
package com.dj.drawbill.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.SelectDrugAdapter;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.constants.Event;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDrugProjectDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private static SelectDrugProjectDialog sInstance;

    private RecyclerView projectList;
    private ImageView closeButton;
    private TextView cancelButton;
    private LinearLayout rootLayout;
    private TextView tagView;
    private EditText keywordInput;

    private OnClickCallback callback;
    /**
     * Passed unchanged in every SearchEvent; set by setSearchType.
     */
    private int searchType;
    SelectDrugAdapter adapter;
    /**
     * The list last given to setDrugs; selectItem indexes into it by adapter position to toggle
     * the active flags.
     */
    List<DrugBean> drugs;

    /**
     * Currently selected drug, reported to the callback on dismiss.
     */
    private DrugBean selectedDrug;
    private ArrayList<DrugBean> selectedDrugs = new ArrayList<>();

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectItem(position);
        }
    };
    /**
     * Adapter position of the active row, or -1 while no row has been tapped on this instance.
     */
    int selectedIndex = -1;

    /**
     * Any exception is printed and swallowed. For example, if drugs is still null because setDrugs
     * never got data, the dialog stays open and nothing is recorded.
     */
    private void selectItem(int position) {
        try {
            if (selectedIndex != -1) {
                // The bound is checked because setDrugs may have swapped in a shorter list; with
                // selectedIndex 7 and a new list of 5 rows, the old flag is simply not cleared.
                if (selectedIndex < drugs.size()) {
                    drugs.get(selectedIndex).setActive(false);

                    this.adapter.notifyItemChanged(selectedIndex);
                }
            }

            selectedIndex = position;

            drugs.get(selectedIndex).setActive(true);
            this.adapter.notifyItemChanged(selectedIndex);

            // The selection is recorded before dismiss, so the callback receives this drug.
            recordSelection(drugs.get(selectedIndex));

            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SelectDrugProjectDialog(@NonNull Context context) {
        super(context);
    }

    public SelectDrugProjectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    //***************************** STATIC CONSTRUCTOR ********************//

    public static SelectDrugProjectDialog showDialog(Context context) {
        // Any earlier instance is closed and dropped, so each call shows a fresh dialog with no
        // rows, search type or callback.
        if (sInstance != null) {
            if (sInstance.isShowing()) sInstance.dismiss();
            sInstance = null;
        }

        if (sInstance == null) {
            sInstance = new SelectDrugProjectDialog(context, R.style.style_dialog);
            applyDefaults();
        }

        sInstance.show();

        return sInstance;
    }

    private static void applyDefaults() {
        if (sInstance != null) {
            sInstance.setCancelable(true);
            sInstance.setCanceledOnTouchOutside(true);
        }
    }

    //***************************** END OF STATIC CONSTRUCTOR ********************//

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is half the screen height, truncated to an int; for example, 1920 px gives 960.
        layoutParams.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.5);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    @Override
    public void initListener() {
        super.initListener();
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_project, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);
        projectList = view.findViewById(R.id.listview_project);
        projectList.setNestedScrollingEnabled(false);
        closeButton = view.findViewById(R.id.btn_close);
        cancelButton = view.findViewById(R.id.btn_cancel);
        tagView = view.findViewById(R.id.tv_tag);
        keywordInput = view.findViewById(R.id.et_keyword);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        projectList.setLayoutManager(layoutManager);
        adapter = new SelectDrugAdapter();
        projectList.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so
        // bindToRecyclerView has to come first.
        adapter.bindToRecyclerView(projectList);
        adapter.setEmptyView(R.layout.db_view_empty);

        bindSearchListeners();
    }

    private String getKeyword() {
        return keywordInput.getText().toString();
    }

    private void bindSearchListeners() {
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search or enter with an empty field only shows a toast; otherwise the keyword is
                // posted. Returning true marks the action as handled either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtil.isEmpty(getKeyword())) {
                        ToastUtil.show(context, "请输入搜索关键词");
                    }
                    else {
                        EventBus.getDefault().post(new Event.SearchEvent(getKeyword(), searchType));
                    }

                    return true;
                }

                return false;
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including one that empties the field, so each change
                // posts a SearchEvent, even one with an empty keyword.
                EventBus.getDefault().post(new Event.SearchEvent(getKeyword(), searchType));
            }
        });
    }

    /**
     * When the same drug is picked again (by DrugBean.equals), its active flag is copied onto the
     * previous object before selectedDrug is replaced by the new entity.
     */
    private void recordSelection(DrugBean entity) {
        try {
            if (selectedDrugs == null)
                selectedDrugs = new ArrayList<>();

            if (entity.equals(selectedDrug)) {
                selectedDrug.active = entity.isActive();
            }

            selectedDrug = entity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //********** PUBLIC METHODS ********//
    public SelectDrugProjectDialog setSearchType(int type, String title) {
        // Uses tagView, keywordInput and context from bindViews, so it must be called after the
        // views are built; title is formatted into both the heading and the hint.
        searchType = type;
        tagView.setText(context.getString(R.string.txt_search_title, title));
        keywordInput.setHint(context.getString(R.string.txt_search_input_hint, title));

        return sInstance;
    }

    public SelectDrugProjectDialog setDrugs(List<DrugBean> data) {
        // A null or empty list is ignored, so the adapter and drugs keep the previous rows.
        if (!Util.isEmpty(data)) {
            adapter.setNewData(data);
            drugs = data;
        }

        return sInstance;
    }

    /**
     * Preset value that dismiss reports if no row is tapped; it is not highlighted in the list.
     */
    public SelectDrugProjectDialog setSelectedDrug(DrugBean selectedDrug) {
        this.selectedDrug = selectedDrug;

        return sInstance;
    }

    private void scrollToDrug(DrugBean target) {
        if (target == null) return;

        try {
            if (target != null) {
                int index = drugs.indexOf(target);
                if (index >= 0) {
                    selectItem(index);

                    projectList.smoothScrollToPosition(index);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int viewId = view.getId();

        // Close dismisses and reports the selection. Cancel clears the keyword and posts an
        // empty-keyword SearchEvent while the dialog stays open. A click on the root layout does
        // nothing.
        if (viewId == R.id.btn_close) {
            dismiss();
        } else if (viewId == R.id.btn_cancel) {
            keywordInput.setText("");
            EventBus.getDefault().post(new Event.SearchEvent("", searchType));
        } else {
            if (viewId == R.id.layout_root) {

            }
        }
    }

    @Override
    public void dismiss() {
        // The callback is cleared after reporting, so a later dismiss on the same instance reports
        // nothing; sInstance is not cleared here, and showDialog replaces it on its next call.
        if (callback != null) {
            callback.onDrugSelected(selectedDrug);
            callback.onDismissed();
            callback = null;
        }

        super.dismiss();
    }

    public SelectDrugProjectDialog setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
        return sInstance;
    }

    public interface OnClickCallback {
        void onDrugSelected(DrugBean selectedDrug);

        void onDismissed();
    }
}
