/*
 * Shows a search window pinned to the top of the screen, where typing a keyword lists matching
 * doctors and departments. Every text change, and a search key press with a non-empty keyword,
 * asks the presenter to search. bindData rebuilds the doctor and department rows, highlighting
 * each occurrence of the keyword. Tapping a row posts a SelectDoctorOrDeptEvent on EventBus and
 * closes the window, and a CloseQueryEvent also closes it. The EventBus registration lasts from
 * onCreate to onDestroy. Contract methods for lists, refresh, dropdown, date and sorting are empty
 * or return null, since this window has none of those.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.response.QueryDoctorOrDepatmentRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IConsultContract;
import com.dj.health.operation.presenter.QueryDoctorOrDeptPresenter;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.SystemUtils;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按关键字搜索医生或科室的联想列表
 */
public class QureryDoctorOrDeptListActivity extends BaseActivity implements IConsultContract.IView, View.OnClickListener {
    private EditText etKeyword;
    private ImageView btnClear;
    private ScrollView layoutContainer;
    private LinearLayout layoutDoctor;
    private LinearLayout layoutDept;
    private IConsultContract.IPresenter presenter;
    /**
     * Intent extra key for a keyword to pre-fill the search box.
     */
    public static final String DATA_KEYWORD = "data_keyword";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_doctor_dept);
        calcuStatusBar = false;
        // Registration is needed for onCloseQueryEvent, and is undone in onDestroy.
        EventBus.getDefault().register(this);
        initDialogActivity();
    }

    /**
     * Removes the decor padding, makes the window full width and only as tall as its content, and
     * pins it to the top edge.
     */
    private void initDialogActivity() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);
    }

    @Override
    public void initData() {
        presenter = new QueryDoctorOrDeptPresenter(this, this);
        presenter.subscribe();
        String keyword = getIntent().getStringExtra(DATA_KEYWORD);
        // A passed-in keyword is placed in the box with the cursor at its end, and the clear
        // button is shown.
        if (!StringUtil.isEmpty(keyword)) {
            etKeyword.setText(keyword);
            etKeyword.setSelection(etKeyword.getText().length());
            btnClear.setVisibility(View.VISIBLE);
        }
        etKeyword.setFocusableInTouchMode(true);
        etKeyword.setFocusable(true);
        // Focus goes to the box first, so the delayed showSoftInput 200 ms later opens the
        // keyboard for it.
        etKeyword.requestFocus();
        etKeyword.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showSoftInput(etKeyword);
            }
        }, 200);
    }


    @Override
    public void initView() {
        etKeyword = findViewById(R.id.et_keyword);
        btnClear = findViewById(R.id.btn_clear);
        layoutContainer = findViewById(R.id.scrollview);
        layoutDoctor = findViewById(R.id.layout_doctor);
        layoutDept = findViewById(R.id.layout_dept);
        // The results stay hidden until bindData receives a non-null response.
        layoutContainer.setVisibility(View.GONE);
        addExcludeView(btnClear);
    }

    @Override
    public void initListener() {
        btnClear.setOnClickListener(this);
        // 搜索框响应键盘“搜索”
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. It returns true to
                // consume these, and false so other actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty keyword shows a toast instead of searching.
                    if (StringUtil.isEmpty(getKeyword())) {
                        ToastUtil.showToast(QureryDoctorOrDeptListActivity.this, "请输入科室或者医生名称");
                    } else {
                        presenter.search();
                    }
                    return true;
                }
                return false;
            }
        });
        // 搜索框文本改变
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text. A search runs on every
                // change, even when the box becomes empty, unlike the editor-action path above.
                if (StringUtil.isEmpty(s.toString())) {
                    // 隐藏清除按钮
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
                presenter.search();
            }
        });
    }


    /**
     * A null response is ignored and earlier rows stay. Otherwise both containers are emptied
     * first, so each response fully replaces the previous results.
     */
    public void bindData(QueryDoctorOrDepatmentRespInfo respInfo) {
        if (respInfo == null) {
            return;
        }
        layoutContainer.setVisibility(View.VISIBLE);
        List<BaseKeyVauleInfo> deptInfo = respInfo.depts;
        List<DoctorInfo> doctorInfo = respInfo.doctors;

        if (layoutDoctor != null) {
            layoutDoctor.removeAllViews();
        }

        if (layoutDept != null) {
            layoutDept.removeAllViews();
        }


        if (!Util.isCollectionEmpty(doctorInfo)) {
            for (int i = 0; i < doctorInfo.size(); i++) {
                DoctorInfo info = doctorInfo.get(i);
                View view = createDoctorView(info);
                layoutDoctor.addView(view);
            }
        }


        if (!Util.isCollectionEmpty(deptInfo)) {
            for (int i = 0; i < deptInfo.size(); i++) {
                BaseKeyVauleInfo info = deptInfo.get(i);
                View view = createDeptView(info);
                layoutDept.addView(view);
            }
        }
    }

    private View createDoctorView(DoctorInfo doctorInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_textview, null, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // Rows read "name(dept)". With the keyword "Sur" and dept "Surgery", String.replace wraps
        // every case-sensitive match in a coloured font tag: "X(<font
        // color='#cc4464'>Sur</font>gery)". Html.fromHtml then renders it.
        String doctorName = String.format("%s(%s)", doctorInfo.name, doctorInfo.deptName);
        if (!TextUtils.isEmpty(getKeyword())) {
            String highlighted = "<font color='#cc4464'>" + getKeyword() + "</font>";
            if (doctorName != null) {
                doctorName = doctorName.replace(getKeyword(), highlighted);
            }
        }

        tvContent.setText(Html.fromHtml(doctorName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A doctor selection is posted with the department slot null; department rows do
                // the reverse. A receiver tells them apart by which one is non-null.
                EventBus.getDefault().post(new Event.SelectDoctorOrDeptEvent(doctorInfo, null));
                finish();
            }
        });
        return view;
    }

    private View createDeptView(BaseKeyVauleInfo deptInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_textview, null, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // Department rows use the same highlighting as doctor rows, on the bare department name.
        String deptName = String.format("%s", deptInfo.name);
        if (!TextUtils.isEmpty(getKeyword())) {
            String highlighted = "<font color='#cc4464'>" + getKeyword() + "</font>";
            if (deptName != null) {
                deptName = deptName.replace(getKeyword(), highlighted);
            }
        }
        tvContent.setText(Html.fromHtml(deptName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.SelectDoctorOrDeptEvent(null, deptInfo));
                finish();
            }
        });
        return view;
    }

    /**
     * This window has no list, refresh layout or adapter, so these contract getters return null.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including event-driven ones, ends without an exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public DoctorAdapter getAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clear) {
            // Clearing the keyword is left to the presenter.
            presenter.clickClear();
        } else if (id == R.id.layout_title) {
            SystemUtils.hideSoftInput(etKeyword);
            finish();
        } else if (id == R.id.btn_back) {
            SystemUtils.hideSoftInput(etKeyword);
            finish();
        }
    }


    /**
     * Returns the raw, untrimmed text. The emptiness checks above use this exact value.
     */
    @Override
    public String getKeyword() {
        return etKeyword.getText().toString();
    }

    @Override
    public EditText getKeywordView() {
        return etKeyword;
    }

    @Override
    public void setKeyword(String keyword) {
        etKeyword.setText(keyword);
    }

    @Override
    public void setDeptInfo(DepartmentInfo departmentInfo) {

    }

    /**
     * Delivered on the main thread. A null event or a window that is already finishing is ignored,
     * so finish is not called twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseQueryEvent(Event.CloseQueryEvent closeQueryEvent) {
        if (closeQueryEvent == null || isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public void setDateText(String dateText) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the EventBus registration made in initData and onCreate.
        presenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setDeptText(String deptText) {

    }


    @Override
    public View getDropDownView() {
        return null;
    }

    @Override
    public void setSortName(int sortType, String sortName) {
    }

    @Override
    public void setJobTitleData(List<BaseKeyVauleInfo> list) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
