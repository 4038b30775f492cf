/*
 * Books or edits the appointment for an exam request by choosing a day on a calendar and then a
 * time scope. The activity is the view side of ChooseExamDatePresenter: it builds the calendar,
 * the month header, the scope list and the confirm button, and hands them to the presenter through
 * getters. The presenter receives the request, the edit flag, every date selection and the submit
 * tap, and it decides what happens with them.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.ExamDateAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.operation.inf.IChooseExamDateContract;
import com.dj.health.operation.presenter.ChooseExamDatePresenter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

/**
 * Books (or changes) the appointment of an exam request: a bookable day on the calendar, then one
 * of its time scopes.
 */
public class ChooseExamDateActivity extends BaseTitleActivity implements IChooseExamDateContract.IView,
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    /**
     * Intent extra holding the parcelable exam request passed to the presenter.
     */
    public static final String DATA_INFO = "data_info";
    /**
     * Intent extra telling the presenter whether an existing appointment is being changed.
     */
    public static final String DATA_IS_EDIT = "data_is_edit";

    private CalendarView calendarView;
    private TextView tvMonth;
    private View btnSure;
    private ExamDateAdapter adapter;
    private ChooseExamDatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_exam_date);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_choose_exam_date);
        calendarView = findViewById(R.id.calendar_view);
        tvMonth = findViewById(R.id.tv_month);
        btnSure = findViewById(R.id.btn_sure);
        RecyclerView listView = findViewById(R.id.scope_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamDateAdapter();
        adapter.bindToRecyclerView(listView);
    }

    @Override
    public void initData() {
        super.initData();
        // The header starts at the calendar's current month, before any month-change callback has
        // fired.
        setCurrentDate(calendarView.getCurYear(), calendarView.getCurMonth());
        // Fades the button to match whatever enabled state it has before the presenter is bound.
        setSureState();
        presenter = new ChooseExamDatePresenter(this, this);
        // Bound last, after the views and adapter exist, since the presenter reaches them through
        // the getters below.
        presenter.bindData(getIntent().getParcelableExtra(DATA_INFO),
                getIntent().getBooleanExtra(DATA_IS_EDIT, false));
    }

    @Override
    public void initListener() {
        super.initListener();
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        findViewById(R.id.tv_pre_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        findViewById(R.id.tv_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickSubmit();
            }
        });
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Every selection is forwarded, whether it came from a click or not.
        presenter.setSelectedDate(calendar);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        setCurrentDate(year, month);
    }

    @Override
    public CalendarView getCalendarView() {
        return calendarView;
    }

    @Override
    public ExamDateAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSureButton() {
        return btnSure;
    }

    @Override
    public void setSureState() {
        // A disabled button is drawn at half opacity; the presenter changes the enabled state, so
        // this must be called after each change.
        btnSure.setAlpha(btnSure.isEnabled() ? 1f : 0.5f);
    }

    @Override
    public void setCurrentDate(int year, int month) {
        // The month number is printed as given, with no leading zero; for example, month 3 shows
        // as 3月.
        tvMonth.setText(year + "年" + month + "月");
    }
}
