/*
 * Builds one ReservationReqInfo from the doctor in the intent, the chosen patient and the typed
 * description, then submits it. initData fills in the doctor and department ids, and when a time
 * slot was chosen it also fills in the time id and concurrency stamp. The patient arrives either
 * from the server list or from a SelectedPatientEvent after the chooser, and both paths go through
 * selectPatient. Submitting refuses a patientId of 0. On success it posts ConfirmMzyyEvent, opens
 * payment and closes this screen. The EventBus registration lasts from initData to onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.ShiftListInfo;
import com.dj.health.bean.request.ReservationReqInfo;
import com.dj.health.bean.response.ShowMedicalRecordRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Subscriber;

/**
 * Confirms an online consult with a doctor: an image-text one, or a video one at the time chosen
 * in MzyyTimeDialog (the doctor's selectedShiftInfo). The patient (the default one first) and what
 * troubles them are sent; the booked reservation goes on to its payment.
 */
public class ConfirmReservationActivity extends BaseActivity implements View.OnClickListener {
    public static final String DATA_DOCTOR = "data_doctor";
    /**
     * This single request object is filled in step by step by initData, selectPatient and submit,
     * and a patientId of 0 means no patient has been chosen yet.
     */
    private final ReservationReqInfo mRequestInfo = new ReservationReqInfo();
    private TextView tvPatient;
    private EditText etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_reservation);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_confirm_reservation);
        tvPatient = findViewById(R.id.tv_patient);
        etDescription = findViewById(R.id.et_description);
    }

    @Override
    public void initData() {
        // The doctor extra must be present, because its fields are read straight away.
        DoctorInfo doctor = getIntent().getParcelableExtra(DATA_DOCTOR);
        mRequestInfo.doctorId = doctor.id;
        mRequestInfo.deptId = doctor.deptId;
        ((TextView) findViewById(R.id.tv_doctor)).setText(doctor.name + " " + doctor.getJobTitle() + " " + doctor.deptName);
        ShiftListInfo shift = doctor.selectedShiftInfo;
        // The time fields are set only when both the shift and its chosen time exist; otherwise
        // they keep their default values and the label shows the image-text consult.
        if (shift != null && shift.selectTimeInfo != null) {
            mRequestInfo.timeId = shift.selectTimeInfo.id;
            mRequestInfo.concurrencyStamp = shift.selectTimeInfo.concurrencyStamp;
            ((TextView) findViewById(R.id.tv_shift)).setText(shift.shiftType.name + " " + shift.selectTimeInfo.getSelectTime());
        } else {
            ((TextView) findViewById(R.id.tv_shift)).setText("图文问诊");
        }
        // Registering here lets a patient picked in the chooser arrive through
        // onSelectedPatientEvent.
        EventBus.getDefault().register(this);
        // The patient list is fetched with the logged-in user's access token.
        HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "1").subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure no patient is chosen, so submit will show the choose-patient toast
                // until one is picked by hand.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                List<PatientInfo> list = (List<PatientInfo>) resultInfo.result;
                // The patientId check keeps a patient picked in the chooser from being overwritten
                // if the list arrives later.
                if (list != null && !list.isEmpty() && mRequestInfo.patientId == 0) {
                    PatientInfo chosen = list.get(0);
                    // The loop starts from the first patient and switches to each default one it
                    // meets. For example, [A, B(default)] picks B, and a list with no default
                    // picks A.
                    for (PatientInfo info : list) {
                        if (info.isDefault) {
                            chosen = info;
                        }
                    }
                    selectPatient(chosen);
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_select_patient).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_select_patient) {
            // The chosen patient comes back as an EventBus event, which selectPatient handles.
            IntentUtil.startChoosePatient(this, 1);
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * Both paths for choosing a patient come here, so the label and the request id always change
     * together.
     */
    private void selectPatient(PatientInfo info) {
        tvPatient.setText(info.name);
        mRequestInfo.patientId = info.id;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
        selectPatient(event.info);
    }

    private void submit() {
        // A reservation needs a patient, so submit stops before any network call while patientId
        // is still 0.
        if (mRequestInfo.patientId == 0) {
            ToastUtil.showToast(this, "请先选择就诊人!");
            return;
        }
        // The description is read at submit time and may be empty.
        mRequestInfo.description = etDescription.getText().toString();
        // The loading dialog is hidden in both onError and onNext, so it closes whether or not the
        // call succeeds.
        LoadingDialog.showLoading(this);
        HttpUtil.reservation(mRequestInfo).subscribe(new Subscriber<ResultInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(ResultInfo resultInfo) {
                LoadingDialog.hideLoading();
                // The result is cast to ShowMedicalRecordRespInfo, and its reservation is what the
                // payment screen receives.
                ReservationInfo info = ((ShowMedicalRecordRespInfo) resultInfo.result).reservation;
                ToastUtil.showToast(ConfirmReservationActivity.this, "预约成功");
                EventBus.getDefault().post(new Event.ConfirmMzyyEvent());
                IntentUtil.startConfirmPay(ConfirmReservationActivity.this, info);
                // Finishing after starting payment means going back from payment skips this
                // confirmation screen.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
