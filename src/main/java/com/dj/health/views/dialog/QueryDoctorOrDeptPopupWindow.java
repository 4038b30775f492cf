/*
 * Renders search results as a plain vertical list in a full-width popup: doctor rows first,
 * labelled name(department), then department rows. Each row carries a prebuilt
 * SelectDoctorOrDeptEvent with only one of doctor or department set. Tapping a row closes the
 * popup and posts its event on the default EventBus. A non-null result with no doctors and no
 * departments shows a single row with the no-results text that cannot be tapped; a null result
 * leaves the list empty.
 */
package com.dj.health.views.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.response.QueryDoctorOrDepatmentRespInfo;
import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * The doctors and departments a keyword finds, below the search box; a pick is posted as
 * Event.SelectDoctorOrDeptEvent and closes the list.
 */
public class QueryDoctorOrDeptPopupWindow extends PopupWindow {
    private final Activity activity;
    private final LinearLayout layoutList;

    public QueryDoctorOrDeptPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        layoutList = new LinearLayout(activity);
        layoutList.setOrientation(LinearLayout.VERTICAL);
        layoutList.setBackgroundResource(R.color.white);
        setContentView(layoutList);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable, the background drawable lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void bindData(QueryDoctorOrDepatmentRespInfo info) {
        // Old rows are removed first, so each bind shows only the latest result.
        layoutList.removeAllViews();
        if (info == null) {
            return;
        }
        if (info.doctors != null) {
            for (final DoctorInfo doctor : info.doctors) {
                // Example: doctor name A in department B is shown as A(B).
                addRow(String.format("%s(%s)", doctor.name, doctor.deptName), new Event.SelectDoctorOrDeptEvent(doctor, null));
            }
        }
        if (info.depts != null) {
            for (final BaseKeyVauleInfo dept : info.depts) {
                addRow(dept.name, new Event.SelectDoctorOrDeptEvent(null, dept));
            }
        }
        // Counting child rows covers both lists being null or empty.
        if (layoutList.getChildCount() == 0) {
            addRow(activity.getString(R.string.txt_search_empty), null);
        }
    }

    private void addRow(String text, final Event.SelectDoctorOrDeptEvent pick) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_textview, layoutList, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        // A null pick marks the no-results row, which gets no click handler.
        if (pick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    EventBus.getDefault().post(pick);
                }
            });
        }
        layoutList.addView(view);
    }
}
