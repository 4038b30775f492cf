/*
 * Shows the exam name and request id of the ExamAppointsInfo in the intent, then fetches the
 * current appointment to fill in the time. If there is no extra, only the title is set and no
 * request is made. The time line is filled only after the fetch returns with a date.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;

import rx.Subscriber;

/**
 * The appointment of an exam request: the exam, the request and the time the server holds for it
 * once booked.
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
        // The title is set after super.initData, since tvTitle comes from BaseTitleActivity.
        tvTitle.setText(R.string.txt_exam_report);
        ExamAppointsInfo info = getIntent().getParcelableExtra(DATA_INFO);
        // Without an appointment there is nothing to show or fetch, so the screen keeps its
        // default texts.
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_exam_name)).setText(getString(R.string.txt_exam_name,
                info.examName == null ? "" : info.examName));
        ((TextView) findViewById(R.id.tv_request_id)).setText(getString(R.string.txt_exam_request, info.requestId));
        // The appointment is looked up by request id and hospital code.
        HttpUtil.getExamAppointment(info.requestId, info.hospitalCode).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the time line keeps its default text from the layout.
                e.printStackTrace();
            }

            /** The time is the one the server holds now, not the one the screen was given. */
            @Override
            public void onNext(ResultInfo resultInfo) {
                ExamAppointsInfo booked = (ExamAppointsInfo) resultInfo.result;
                // Without a schedule date the time line is left alone. A missing scope becomes an
                // empty string, so the date still shows.
                if (booked.scheduleDate != null) {
                    ((TextView) findViewById(R.id.tv_exam_time)).setText(getString(R.string.txt_exam_time,
                            booked.scheduleDate, booked.scheduleScope == null ? "" : booked.scheduleScope));
                }
            }
        });
    }
}
