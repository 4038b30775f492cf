/*
 * Lists exam requests for the patient id in the intent, which is null when the extra is missing,
 * and is passed on as-is. initView binds the adapter along with a custom empty view. initData
 * registers with EventBus and fetches the list. Tapping a row opens the exam date chooser. An
 * UpdateAppointmentsEvent fetches the whole list again. The EventBus registration is removed in
 * onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.ExamAppointsAdapter;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Subscriber;

/**
 * The exam requests of a patient (of the default patient without one): a request not booked yet
 * is booked on tap, a booked one is changed.
 */
public class ExamAppointsActivity extends BaseTitleActivity {
    public static final String DATA_PATIENT_ID = "data_patient_id";
    private ExamAppointsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_appoints);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_service_report);
        RecyclerView listView = findViewById(R.id.exam_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamAppointsAdapter();
        adapter.bindToRecyclerView(listView);
        // The empty view is inflated with no parent, given the no-exam text, and handed to the
        // adapter to show when there are no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_text)).setText(R.string.txt_empty_exam);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        super.initData();
        // Registering before the first fetch means any later appointment change triggers a new
        // fetch.
        EventBus.getDefault().register(this);
        requestData();
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The typed adapter field supplies the item, so the untyped quickAdapter parameter
                // is not needed.
                ExamAppointsInfo info = adapter.getItem(position);
                // The flag is true when the request already has a schedule date, so the chooser
                // changes the booking; when it is false, the chooser makes a new booking.
                IntentUtil.startChooseExamDate(ExamAppointsActivity.this, info, info.scheduleDate != null);
            }
        });
    }

    private void requestData() {
        // getStringExtra returns null when no patient id was passed.
        HttpUtil.getExamAppoints(getIntent().getStringExtra(DATA_PATIENT_ID)).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list keeps its previous rows, or shows the empty view if it has
                // none.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                // Each response replaces the whole list and is cast to a list of ExamAppointsInfo.
                adapter.setNewData((List<ExamAppointsInfo>) resultInfo.result);
            }
        });
    }

    /** A booking or a change made on the exam date screen is listed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppointmentsEvent(Event.UpdateAppointmentsEvent event) {
        // The event carries no data; the list is simply fetched again from the server.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
