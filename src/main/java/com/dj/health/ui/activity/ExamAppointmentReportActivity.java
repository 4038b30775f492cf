package com.dj.health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.ExamAppointsInfo;

/**
 * The appointment of an exam request: the exam, the request and its booked time when known.
 */
public class ExamAppointmentReportActivity extends BaseTitleActivity {
    public static final String DATA_INFO = "data_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.txt_exam_report);
        ExamAppointsInfo info = getIntent().getParcelableExtra(DATA_INFO);
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_exam_name)).setText(getString(R.string.txt_exam_name,
                info.examName == null ? "" : info.examName));
        ((TextView) findViewById(R.id.tv_request_id)).setText(getString(R.string.txt_exam_request, info.requestId));
        if (info.scheduleDate != null) {
            ((TextView) findViewById(R.id.tv_exam_time)).setText(getString(R.string.txt_exam_time, info.scheduleDate,
                    info.scheduleScope == null ? "" : info.scheduleScope));
        }
    }
}
