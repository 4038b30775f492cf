/*
 * Form for a new patient. Every tap goes to AddPatientPresenter, which reads the typed values back
 * through the trimmed getters and writes the choices from its pickers into the matching text views
 * through the set...Text methods. The presenter is created and subscribed in initData and told to
 * clean up in onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.UserInfo;
import com.dj.health.operation.inf.IAddPatientContract;
import com.dj.health.operation.presenter.AddPatientPresenter;

/**
 * Adds a patient of the user: name, ID, card, relationship, nation, newborn, address and the phone
 * checked by an SMS code.
 */
public class AddPatientActivity extends BaseTitleActivity implements IAddPatientContract.IView, View.OnClickListener {
    private EditText etName;
    private EditText etIdNo;
    private EditText etCardNo;
    private EditText etAddress;
    private EditText etPhone;
    private EditText etSmscode;
    private TextView tvIdType;
    private TextView tvCardType;
    private TextView tvRelation;
    private TextView tvNation;
    private TextView tvBaby;
    /**
     * The send-code control, handed to the presenter itself through getSendView.
     */
    private TextView tvSend;
    private AddPatientPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(R.string.txt_add_patient);
        etName = findViewById(R.id.et_name);
        etIdNo = findViewById(R.id.et_id_no);
        etCardNo = findViewById(R.id.et_card_no);
        etAddress = findViewById(R.id.et_address);
        etPhone = findViewById(R.id.et_phone);
        etSmscode = findViewById(R.id.et_smscode);
        tvIdType = findViewById(R.id.tv_id_type);
        tvCardType = findViewById(R.id.tv_card_type);
        tvRelation = findViewById(R.id.tv_relation);
        tvNation = findViewById(R.id.tv_nation);
        tvBaby = findViewById(R.id.tv_baby);
        tvSend = findViewById(R.id.tv_send_smscode);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new AddPatientPresenter(this, this);
        presenter.subscribe();
    }

    @Override
    public void initListener() {
        super.initListener();
        tvIdType.setOnClickListener(this);
        tvCardType.setOnClickListener(this);
        tvRelation.setOnClickListener(this);
        tvNation.setOnClickListener(this);
        tvBaby.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids and presenter methods pair up as follows: tv_id_type opens clickChooseCard and
        // tv_card_type opens clickChooseCardType, which matches setCardTypeText writing to
        // tvIdType and setCardText writing to tvCardType.
        switch (v.getId()) {
            case R.id.tv_id_type:
                presenter.clickChooseCard();
                break;
            case R.id.tv_card_type:
                presenter.clickChooseCardType();
                break;
            case R.id.tv_relation:
                presenter.clickChooseRelation();
                break;
            case R.id.tv_nation:
                presenter.clickChooseNation();
                break;
            case R.id.tv_baby:
                presenter.clickChooseBaby();
                break;
            case R.id.tv_send_smscode:
                presenter.sendSmscode();
                break;
            case R.id.btn_save:
                presenter.clickSave();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a destroy that happens when no presenter was created.
        if (presenter != null) {
            presenter.onDestory();
        }
    }

    @Override
    public TextView getSendView() {
        // The presenter receives the view itself rather than its text, so it can change the
        // control directly.
        return tvSend;
    }

    @Override
    public String getPhoneNumber() {
        // Trimming means a value made only of spaces reaches the presenter as an empty string.
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getName() {
        return etName.getText().toString().trim();
    }

    @Override
    public String getIdNo() {
        return etIdNo.getText().toString().trim();
    }

    @Override
    public String getCardNo() {
        return etCardNo.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return etAddress.getText().toString().trim();
    }

    @Override
    public String getSmscode() {
        return etSmscode.getText().toString().trim();
    }

    @Override
    public void setCardTypeText(String text) {
        tvIdType.setText(text);
    }

    @Override
    public void setRelationText(String text) {
        tvRelation.setText(text);
    }

    @Override
    public void setNationText(String text) {
        tvNation.setText(text);
    }

    @Override
    public void setCardText(String text) {
        tvCardType.setText(text);
    }

    @Override
    public void setBabyText(String text) {
        tvBaby.setText(text);
    }

    @Override
    public void setData(UserInfo info) {
        // The form is for a new person: the account's own data is not copied into it.
    }
}
