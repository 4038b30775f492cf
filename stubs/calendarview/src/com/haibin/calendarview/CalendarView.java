// Stand-in for CalendarView (com.haibin.calendarview, not served): the month view and the listeners
// it reports a picked day and a year change to (the booking screens complete it). A month shows its
// days in rows of seven; days inside the range can be tapped. Members under the names the tree calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar, boolean isClick);

        void onCalendarOutOfRange(Calendar calendar);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final LinearLayout rows;
    private int min = 19000101;
    private int max = 21001231;
    private int selected;
    private int shownYear = today.get(java.util.Calendar.YEAR);
    private int shownMonth = today.get(java.util.Calendar.MONTH) + 1;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        show();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Selecting a day of another month does not select today's day again (no state to keep here). */
    public void keepSelectionOnMonthChange() {
    }

    /** Shows the month of a day and selects the day (no listener call). */
    public void selectDay(int year, int month, int day) {
        selected = key(year, month, day);
        shownYear = year;
        shownMonth = month;
        show();
    }

    /** The range of days that can be picked. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = key(minYear, minMonth, minDay);
        max = key(maxYear, maxMonth, maxDay);
        show();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /**
     * Besides selectDay, months change only through this method and scrollToPre, since the grid in
     * this stub cannot be swiped, unlike the library's month view, which pages by swipe.
     */
    public void scrollToNext() {
        move(1);
    }

    public void scrollToPre() {
        move(-1);
    }

    private void move(int months) {
        int oldYear = shownYear;
        int index = shownYear * 12 + shownMonth - 1 + months;
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        show();
        if (monthListener != null) {
            monthListener.onMonthChange(shownYear, shownMonth);
        }
        if (yearListener != null && oldYear != shownYear) {
            yearListener.onYearChange(shownYear);
        }
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private void show() {
        rows.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < blanks + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 12, 0, 12);
            row.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell >= blanks) {
                day(text, cell - blanks + 1);
            }
        }
    }

    private void day(TextView text, final int day) {
        final int key = key(shownYear, shownMonth, day);
        final boolean inRange = key >= min && key <= max;
        text.setText(String.valueOf(day));
        text.setTextColor(key == selected ? Color.WHITE : inRange ? Color.BLACK : Color.LTGRAY);
        text.setBackgroundColor(key == selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = new Calendar();
                calendar.setYear(shownYear);
                calendar.setMonth(shownMonth);
                calendar.setDay(day);
                if (!inRange) {
                    if (selectListener != null) {
                        selectListener.onCalendarOutOfRange(calendar);
                    }
                    return;
                }
                selected = key;
                show();
                if (selectListener != null) {
                    // Only a tap reaches this listener, always with isClick true; the library also
                    // calls it with false when a month change moves the selection, which this stub
                    // never does.
                    selectListener.onCalendarSelect(calendar, true);
                }
            }
        });
    }
}
