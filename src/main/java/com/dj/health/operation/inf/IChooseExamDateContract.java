package com.dj.health.operation.inf;

import android.view.View;

import com.dj.health.adapter.ExamDateAdapter;
import com.dj.health.bean.ExamAppointsInfo;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public interface IChooseExamDateContract {
    interface IView {
        /** Needed already while the presenter is built. */
        CalendarView getCalendarView();

        /** The time scopes of the chosen day; needed already while the presenter is built. */
        ExamDateAdapter getAdapter();

        View getSureButton();

        /** Shows the submit button as its enabled state says. */
        void setSureState();

        void setCurrentDate(int year, int month);
    }

    interface IPresenter {
        void bindData(ExamAppointsInfo info, boolean isEdit);

        void requestData();

        void setSelectedDate(Calendar calendar);

        void clickSubmit();
    }
}
