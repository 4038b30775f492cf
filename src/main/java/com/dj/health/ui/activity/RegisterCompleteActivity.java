package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.operation.inf.IRegisterContract;
import com.dj.health.operation.presenter.RegisterPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * Register step 2 (name, ID number, password) or forgot password step 2 (the new password), for the
 * phone and SMS code of step 1. The presenter closes both steps when the server has taken it.
 */
public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener, IRegisterContract.IView {

    private TextView btnClose, tvHint, btnComplete;
    private EditText etName, etIdno, etPwd;
    private IRegisterContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);
    }

    @Override
    public void initView() {
        btnClose = findViewById(R.id.btn_close);
        tvHint = findViewById(R.id.tv_hint);
        etName = findViewById(R.id.et_name);
        etIdno = findViewById(R.id.et_idno);
        etPwd = findViewById(R.id.et_pwd);
        btnComplete = findViewById(R.id.btn_complete);
    }

    @Override
    public void initData() {
        int type = getIntent().getIntExtra("smscode_type", 1);
        // finding a password asks for the new password alone
        if (type != 1) {
            etName.setVisibility(View.GONE);
            etIdno.setVisibility(View.GONE);
        }
        presenter = new RegisterPresenter(this, this);
        presenter.setType(type);
        presenter.bindData(getIntent().getStringExtra("phone"), getIntent().getStringExtra("smscode"), "86");
        presenter.subscribe();
    }

    @Override
    public void initListener() {
        btnClose.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_complete:
                presenter.clickComplete();
                break;
        }
    }

    @Override
    public String getUsername() {
        return etName.getText().toString().trim();
    }

    @Override
    public String getIdno() {
        return etIdno.getText().toString().trim();
    }

    @Override
    public EditText getPwdView() {
        return etPwd;
    }

    @Override
    public TextView getHintView() {
        return tvHint;
    }

    /**
     * The hint says what this step is for; the title of step 1 is not shown here.
     */
    @Override
    public TextView getTitleView() {
        return null;
    }

    /**
     * No picture code on this step: the one fetched for it is not shown.
     */
    @Override
    public void setVerifyImage(String url) {
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public ImageView getRefreshView() {
        return null;
    }

    @Override
    public TextView getSendView() {
        return null;
    }

    @Override
    public EditText getSmscodeView() {
        return null;
    }

    @Override
    public EditText getPhoneView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestory();
    }
}
