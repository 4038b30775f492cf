/*
 * A bottom-anchored dialog lists DrugBean rows under a keyword box and lets the user pick one.
 * Typing or pressing search posts an Event.SearchEvent with the keyword and searchType on the
 * default EventBus, and callers push matching rows back through setDrugs. Tapping a row marks it
 * active, stores it as selectedDrug and dismisses. On dismiss the registered callback gets
 * selectedDrug and then onClosed. One static instance is kept: show replaces any earlier one, and
 * the fluent setters return that instance, so they depend on the views that initViews builds.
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

/**
 * @Description: 搜索对话框
 */

public class SelectProjectDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Filled in initViews and used for string resources and toasts.
     */
    private Context context;
    /**
     * The dialog most recently created by show, and the object every fluent setter returns.
     */
    private static SelectProjectDialog instance;
    private LinearLayout rootLayout;
    private RecyclerView projectList;
    private ImageView closeButton;
    private TextView cancelButton;
    private TextView titleView;
    private EditText keywordInput;
    /**
     * Sent in every SearchEvent; it is 0 until setSearchLabel sets it.
     */
    private int searchType;
    private OnClickCallback callback;
    SelectDrugAdapter drugAdapter;
    /**
     * Index of the row flagged active in drugList, or -1 when none is.
     */
    int selectedIndex = -1;
    /**
     * The same list handed to the adapter, so setActive changes show up after notifyItemChanged;
     * null until setDrugs gets a non-empty list.
     */
    List<DrugBean> drugList;
    /**
     * Reported to the callback on dismiss; it is either the caller's preselection or the last
     * tapped row.
     */
    private DrugBean selectedDrug;
    private ArrayList<DrugBean> selectedDrugs = new ArrayList();

    public SelectProjectDialog(@NonNull Context context) {
        super(context);
    }

    public SelectProjectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**选择*/
    private void selectItem(int position){
        // Any exception, such as drugList still null or a position out of range, is printed and
        // swallowed so a tap cannot crash the dialog.
        try {
            if (selectedIndex != -1) {
                // setDrugs can swap in a shorter list while the old index remains; for example,
                // index 7 with a new 5-row list skips the unmarking step.
                if (selectedIndex < drugList.size()) {
                    drugList.get(selectedIndex).setActive(false);
                    drugAdapter.notifyItemChanged(selectedIndex);
                }
            }
            selectedIndex = position;
            drugList.get(selectedIndex).setActive(true);
            drugAdapter.notifyItemChanged(selectedIndex);

            // saveSelectedDrug already dismisses, which reports to the callback and clears it, so
            // the dismiss below reports nothing a second time.
            saveSelectedDrug(drugList.get(selectedIndex));
            //关闭
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            selectItem(position);
        }
    };


    /**
     * A still-showing earlier dialog is dismissed first, which fires its callback, and then a
     * fresh cancelable dialog with style_dialog is created and shown.
     */
    public static SelectProjectDialog show(Context context) {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }

        if (instance == null) {
            instance = new SelectProjectDialog(context,R.style.style_dialog);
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

        // Anchors the window to the bottom at full width and half the screen height; a 1920 px
        // screen gives 960 px.
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);

        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.5);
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
        cancelButton.setOnClickListener(this);
    }



    private void initViews() {
        context = getContext();
        // 填充对话框布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_project, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);
        projectList = view.findViewById(R.id.listview_project);
        // Nested scrolling is turned off on the list.
        projectList.setNestedScrollingEnabled(false);
        closeButton = view.findViewById(R.id.btn_close);
        cancelButton = view.findViewById(R.id.btn_cancel);
        titleView = view.findViewById(R.id.tv_tag);
        keywordInput = view.findViewById(R.id.et_keyword);


        //药品和治疗项目列表
        LinearLayoutManager projectLayoutManager = new LinearLayoutManager(getContext());
        projectList.setLayoutManager(projectLayoutManager);
        drugAdapter = new SelectDrugAdapter();
        projectList.setAdapter(drugAdapter);
        drugAdapter.setOnItemClickListener(itemClickListener);
        // Binding to the RecyclerView comes before setEmptyView so the empty layout id has a
        // parent to inflate into.
        drugAdapter.bindToRecyclerView(projectList);
        drugAdapter.setEmptyView(R.layout.db_view_empty);

        setupSearchListeners();
    }



    private String getKeyword() {
        return keywordInput.getText().toString();
    }

    private void setupSearchListeners() {
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard search action or a hardware Enter. An empty keyword only
                // shows a toast, and returning true consumes the key in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtil.isEmpty(getKeyword())) {
                        ToastUtil.showToast(context, "请输入搜索关键词");
                    } else {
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
                // Fires on every edit with no empty check, so clearing the box posts an
                // empty-keyword search.
                EventBus.getDefault().post(new Event.SearchEvent(getKeyword(), searchType));
            }
        });
    }


    /**
     * Matching uses DrugBean.equals. On a match, the stored object's active flag is copied from
     * the new row before the reference is replaced.
     */
    private void saveSelectedDrug(DrugBean drug) {
        try {
            if (selectedDrugs == null) {
                selectedDrugs = new ArrayList<>();
            }
            if (drug.equals(selectedDrug)) {
                selectedDrug.active = drug.isActive();
            }
            selectedDrug = drug;
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label is formatted into both the title and hint string resources; titleView must already
     * exist, so call this after show.
     */
    public SelectProjectDialog setSearchLabel(int type, String label) {
        searchType = type;
        titleView.setText(context.getString(R.string.txt_search_title, label));
        keywordInput.setHint(context.getString(R.string.txt_search_input_hint, label));
        return instance;
    }

    /**
     * A null or empty list is ignored, leaving the previous rows and drugList in place.
     */
    public SelectProjectDialog setDrugs(List<DrugBean> drugs) {
        if (!Util.isEmpty(drugs)) {
            drugAdapter.setNewData(drugs);
            drugList = drugs;
        }
        return instance;
    }

    /**
     * Only stores the value; it is reported at dismiss unless a tap replaces it first.
     */
    public SelectProjectDialog setSelectedDrug(DrugBean info) {
        selectedDrug = info;
        return instance;
    }

    private void selectDrugAndScroll(DrugBean info) {
        if (info == null) {
            return;
        }
        if (info != null) {
            try {
                // The lookup uses equals. Selecting the row also dismisses the dialog before the
                // scroll runs.
                int lastSelectedIndex = drugList.indexOf(info);
                if (lastSelectedIndex >= 0) {
                    selectItem(lastSelectedIndex);
                    projectList.smoothScrollToPosition(lastSelectedIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.btn_close) {
            dismiss();
        } else if (viewId == R.id.btn_cancel) {
            // setText also fires the TextWatcher, which posts its own empty-keyword event before
            // this explicit one.
            keywordInput.setText("");
            EventBus.getDefault().post(new Event.SearchEvent("", searchType));
        } else if (viewId == R.id.layout_root) {
        }
    }

    @Override
    public void dismiss() {

        // Reports selectedDrug, which may be null, and then onClosed. Clearing callback makes
        // later dismiss calls report nothing.
        if (callback != null) {
            callback.onDrugSelected(selectedDrug);
            callback.onClosed();
            callback = null;
        }

        super.dismiss();
    }

    public SelectProjectDialog setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
        return instance;
    }

    /**
     * Receives the chosen drug, followed by a close notice, once per registered callback.
     */
    public interface OnClickCallback {
        void onDrugSelected(DrugBean drug);

        void onClosed();
    }
}
