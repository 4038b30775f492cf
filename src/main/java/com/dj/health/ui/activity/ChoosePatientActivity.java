/*
 * Lists the logged-in user's patients and lets the user add one. With DATA_TYPE 1, tapping a
 * patient posts it as Event.SelectedPatientEvent and closes the screen, so the screen that asked
 * gets the choice through EventBus. With any other type a tap only highlights the row. A
 * RefreshPatientListEvent re-fetches the list, which keeps it current after a patient is added.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.ChoosePatientAdapter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.ha.cjy.common.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Subscriber;

/**
 * The user's patients: with type 1 a tap picks one for the screen that asked
 * (Event.SelectedPatientEvent); a new one is added from here.
 */
public class ChoosePatientActivity extends BaseActivity {
    /**
     * Intent extra; 1 turns on pick-and-return mode.
     */
    public static final String DATA_TYPE = "data_type";
    private ChoosePatientAdapter adapter;
    /**
     * Read once in initData; 0 when the extra is absent.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_patient);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_select_patient);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra(DATA_TYPE, 0);
        RecyclerView listView = findViewById(R.id.patient_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChoosePatientAdapter();
        adapter.bindToRecyclerView(listView);
        // The empty view shows when the fetched list has no patients.
        adapter.setEmptyView(R.layout.view_empty);
        // Registered before the first request; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        requestData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add_patient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startAddPatient(ChoosePatientActivity.this);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The row is highlighted in every mode; only in mode 1 is it also returned.
                adapter.setSelectPosition(position);
                if (type == 1) {
                    // The event is posted before finish, so the patient reaches the waiting screen
                    // even though this one closes.
                    EventBus.getDefault().post(new Event.SelectedPatientEvent(adapter.getItem(position)));
                    finish();
                }
            }
        });
    }

    private void requestData() {
        HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "").subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, and the list keeps its previous contents.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                // The raw ResultInfo forces an unchecked cast of the result to the patient list.
                adapter.setNewData((List<PatientInfo>) resultInfo.result);
            }
        });
    }

    /** A patient added on the add screen is listed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPatientListEvent(Event.RefreshPatientListEvent event) {
        // The whole list is fetched again, not just the new patient.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
