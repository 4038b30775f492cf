/*
 * First step of a chronic-disease application. initData starts ApplyChronicPresenter and gives it
 * the patient id from the intent; the presenter reaches the patient and image adapters through the
 * getters and sets the disease options through setDiseases. Ticks on diseases, the confirmation
 * box and the next button all go to the presenter. Picture results and permission answers are
 * forwarded to TakephotoUtil and PermissionManager, and the presenter is unsubscribed when the
 * screen is destroyed.
 */
package com.dj.health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.ChoosePatientAdapter;
import com.dj.health.adapter.ChronicImageAdapter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.operation.inf.IApplyChronicContract;
import com.dj.health.operation.presenter.ApplyChronicPresenter;
import com.dj.health.tools.PermissionManager;
import com.dj.health.tools.takephoto.TakephotoUtil;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Applying for a chronic-disease prescription, step 1: the patient, the diseases, a description,
 * pictures and the confirmation.
 */
public class ApplyChronicActivity extends BaseActivity implements IApplyChronicContract.IView {
    /**
     * Intent key for the patient id, read as a String, which is null when absent.
     */
    public static final String DATA_PATIENT_ID = "data_patient_id";

    private RecyclerView patientList;
    private RecyclerView imageList;
    private ViewGroup layoutDiseases;
    private EditText etDesc;
    private CheckBox cbConfirm;
    private ChoosePatientAdapter patientAdapter;
    private ChronicImageAdapter imageAdapter;
    /**
     * The ticked diseases in tick order; the same list object is passed to the presenter on every
     * tick, so it keeps changing after each call.
     */
    private final List<BaseKeyVauleInfo> selectedDiseases = new ArrayList<>();
    private ApplyChronicPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_chronic);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_apply_chronic);
        patientList = findViewById(R.id.recycler_patient);
        imageList = findViewById(R.id.recycler_image);
        layoutDiseases = findViewById(R.id.layout_diseases);
        etDesc = findViewById(R.id.et_desc);
        cbConfirm = findViewById(R.id.cb_confirm);
        // Patients scroll in one horizontal row; pictures sit in a grid of four columns.
        patientList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        patientAdapter = new ChoosePatientAdapter();
        patientAdapter.bindToRecyclerView(patientList);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ChronicImageAdapter();
        imageAdapter.bindToRecyclerView(imageList);
    }

    @Override
    public void initData() {
        presenter = new ApplyChronicPresenter(this, this);
        presenter.subscribe();
        presenter.bindData(getIntent().getStringExtra(DATA_PATIENT_ID));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.clickCheckBox(isChecked);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickNext();
            }
        });
    }

    @Override
    public ChoosePatientAdapter getPatientAdapter() {
        return patientAdapter;
    }

    @Override
    public ChronicImageAdapter getAdapter() {
        return imageAdapter;
    }

    /**
     * One tickable option a disease; each tick hands the ticked ones to the presenter.
     */
    @Override
    public void setDiseases(List<BaseKeyVauleInfo> diseases) {
        layoutDiseases.removeAllViews();
        // Rebuilding starts from nothing: the old boxes go, and the ticked list is emptied without
        // telling the presenter, which hears about the selection again only on the next tick.
        selectedDiseases.clear();
        for (final BaseKeyVauleInfo disease : diseases) {
            CheckBox option = new CheckBox(this);
            option.setText(disease.name);
            option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedDiseases.add(disease);
                    } else {
                        // remove drops the first equal entry; each box adds its own disease once
                        // when ticked, so unticking takes out exactly that entry.
                        selectedDiseases.remove(disease);
                    }
                    presenter.clickDiseases(selectedDiseases);
                }
            });
            layoutDiseases.addView(option, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public String getDesc() {
        // Unlike the getters on the address and patient forms, this text is not trimmed.
        return etDesc.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return value is ignored; TakephotoUtil posts its own EventBus event with the
        // pictures for whoever listens.
        TakephotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }
}
