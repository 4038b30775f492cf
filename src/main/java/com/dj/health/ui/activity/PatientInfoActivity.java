/*
 * Shows one patient's details: name, ID type and number, card number, a description, avatar, sex
 * icon and a list of personal-history rows. initData takes the reservation from the intent and
 * picks a presenter based on whether this is the doctor-side app. It subscribes that presenter and
 * hands it the reservation. The presenter calls back setPatientInfo, which fills the views found
 * in initView and rebuilds the history rows. The presenter is unsubscribed in onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.PersonalHistoryInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.MedicalRecordInfo;
import com.dj.health.operation.inf.IReservationDetailContract;
import com.dj.health.operation.presenter.ReservationDetailPresenter;
import com.dj.health.operation.presenter.doctor.FindMedicalRecordDetailPresenter;
import com.dj.health.tools.ImageChangeUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends BaseActivity implements View.OnClickListener, IReservationDetailContract.IView {

    private ImageView ivSex;
    private ImageView ivAvatar;
    private TextView btnBack;
    private TextView tvUserName;
    private TextView tvIdnoType;
    private TextView tvIdno;
    private TextView tvCardno;
    private TextView tvDesc;
    private LinearLayout layoutPersonalHistory;
    private View bgView;
    /**
     * Set in initData to one of two presenter types. onDestroy calls unsubscribe on it without a
     * null check, so initData must have run before the activity is destroyed.
     */
    private IReservationDetailContract.IPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
    }

    @Override
    public void initData() {
        // Read under the key "data_reservation". It is passed to the presenter as is, so a missing
        // extra reaches bindData as null.
        ReservationInfo reservationInfo = getIntent().getParcelableExtra("data_reservation");

        // The doctor-side app loads patient data through FindMedicalRecordDetailPresenter, and the
        // patient-side app through ReservationDetailPresenter. Both are used only through the
        // IPresenter interface, with this activity as both context and view.
        if (DJHealthApplication.APP_VERSION_DOCTOR) {
            presenter = new FindMedicalRecordDetailPresenter(this, this);
        } else {
            presenter = new ReservationDetailPresenter(this, this);
        }

        // The presenter is subscribed before it is given the reservation. The matching unsubscribe
        // is in onDestroy.
        presenter.subscribe();
        presenter.bindData(reservationInfo);

    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvUserName = findViewById(R.id.tv_user_name);
        tvIdnoType = findViewById(R.id.tv_idno_type);
        tvIdno = findViewById(R.id.tv_idno);
        tvCardno = findViewById(R.id.tv_cardnumber);
        tvDesc = findViewById(R.id.tv_illness_result);
        layoutPersonalHistory = findViewById(R.id.layout_personal_illness_history);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivSex = findViewById(R.id.iv_sex);
        bgView = findViewById(R.id.view_bg);
        ImageChangeUtil.changeOvalBg(this, bgView);



    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }


    /**
     * This screen shows only patient info, so the medical-record, payment and reservation
     * callbacks of the contract do nothing here.
     */
    @Override
    public void setMedicalRecord(MedicalRecordInfo medicalRecordInfo) {

    }

    @Override
    public void setSelectPay(String pay) {

    }

    /**
     * patientInfo is dereferenced at once, so this callback expects a non-null value. The null
     * check in createPersonalHistoryView is never reached from here.
     */
    @Override
    public void setPatientInfo(PatientInfo patientInfo) {
        tvUserName.setText(patientInfo.name);
        // Without an ID type, the label keeps its layout text. Otherwise the type name gets a
        // full-width colon appended.
        if (patientInfo.idType != null) {
            tvIdnoType.setText(patientInfo.idType.name + "：");
        }
        // 设置头像
        GlideUtil.loadImage(this, ivAvatar, patientInfo.avatar, R.drawable.default_avatar);
        // 设置性别标识
        GlideUtil.loadImage(this, ivSex, patientInfo.sexUrl);
        tvIdno.setText(patientInfo.idNo);
        tvCardno.setText(patientInfo.cardNo);
        // The description is formatted into a string resource and parsed as HTML, so that resource
        // may carry markup such as colour or bold.
        tvDesc.setText(Html.fromHtml(getString(R.string.txt_patient_description, patientInfo.getDescription())));
        createPersonalHistoryView(patientInfo);
    }


    @Override
    public void setReservationInfo(ReservationInfo reservationInfo) {

    }

    /**
     * 个人病史
     */
    private void createPersonalHistoryView(PatientInfo patientInfo) {
        if (patientInfo == null) {
            return;
        }
        // Clears earlier rows so a second setPatientInfo call replaces the history rows instead of
        // appending duplicates.
        layoutPersonalHistory.removeAllViews();
        // The label array decides how many rows appear. History texts are matched to labels by
        // index in a fixed order: past, obstetrical, allergy, genetic, personal. For example, with
        // six labels, rows 0–4 get texts and row 5 shows only its label. With no mrDetail, the
        // list stays empty and every row shows a label alone.
        int[] array = Util.getStringConfig(this, R.array.personal_history);
        int size = array.length;
        List<String> list = new ArrayList<>();
        if (patientInfo.mrDetail != null) {
            PersonalHistoryInfo info = patientInfo.mrDetail;
            list.add(info.getPastHistory());
            list.add(info.getObstericalHistory());
            list.add(info.getAllergyHistory());
            list.add(info.getGeneticHistory());
            list.add(info.getPersonalHistory());
        }
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_personal_history, null);
            TextView tvTag = view.findViewById(R.id.tv_tag);
            TextView tvHistory = view.findViewById(R.id.tv_my_illness_history);
            tvTag.setText(getString(array[i]) + "：");
            if (!Util.isCollectionEmpty(list)) {
                if (i <= list.size() - 1) {
                    tvHistory.setText(list.get(i));
                }
            }
            layoutPersonalHistory.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
