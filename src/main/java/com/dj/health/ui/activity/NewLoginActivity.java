/*
 * Collects the phone number and either a password or an SMS code, and passes every action except
 * closing to a LoginPresenter. The presenter reads input through getPhoneNumber, getPassword and
 * the code and send views. Tab switching happens here: showTab tells the presenter the tab index,
 * then shows the password field or the code row and colours the two tab labels. Close finishes the
 * screen directly.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.operation.inf.ILoginContract;
import com.dj.health.operation.presenter.LoginPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * The login screen: phone with a password (first tab) or with an SMS code (second tab); links to
 * register and forgot password. It closes when the login succeeds.
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, ILoginContract.IView {

    /**
     * Each of these seven gets this activity as its click listener in initListener.
     */
    private TextView btnClose, tvTabPwd, tvTabSms, btnSend, btnLogin, btnRegister, btnForgetPwd;
    private EditText etPhone, etPassword, etSmscode;
    private View layoutSmscode;
    private ILoginContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        btnClose = findViewById(R.id.btn_close);
        tvTabPwd = findViewById(R.id.tv_tab_pwd);
        tvTabSms = findViewById(R.id.tv_tab_sms);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        layoutSmscode = findViewById(R.id.layout_smscode);
        etSmscode = findViewById(R.id.et_smscode);
        btnSend = findViewById(R.id.btn_send);
        btnLogin = findViewById(R.id.btn_login);
        btnRegister = findViewById(R.id.btn_register);
        btnForgetPwd = findViewById(R.id.btn_forget_pwd);
    }

    @Override
    public void initData() {
        presenter = new LoginPresenter(this, this);
        presenter.subscribe();
    }

    @Override
    public void initListener() {
        // All seven share onClick, which tells them apart by view id.
        for (View view : new View[]{btnClose, tvTabPwd, tvTabSms, btnSend, btnLogin, btnRegister, btnForgetPwd}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.tv_tab_pwd:
                showTab(0);
                break;
            case R.id.tv_tab_sms:
                showTab(1);
                break;
            case R.id.btn_send:
                presenter.clickSend();
                break;
            case R.id.btn_login:
                presenter.clickLogin();
                break;
            case R.id.btn_register:
                presenter.clickRegister();
                break;
            case R.id.btn_forget_pwd:
                presenter.clickForgetPwd();
                break;
        }
    }

    private void showTab(int tab) {
        // The presenter is told first, then the view changes. Tab 0 shows the password field and
        // colours its tab; tab 1 shows the code row and colours its tab. Any other value would
        // hide both and grey both labels.
        presenter.clickTab(tab);
        etPassword.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        layoutSmscode.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        tvTabPwd.setTextColor(ContextCompat.getColor(this, tab == 0 ? R.color.colorPrimary : R.color.text_gray));
        tvTabSms.setTextColor(ContextCompat.getColor(this, tab == 1 ? R.color.colorPrimary : R.color.text_gray));
    }

    @Override
    public String getPhoneNumber() {
        // The phone number is trimmed, so surrounding spaces never reach the presenter; the
        // password below is returned exactly as typed.
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public EditText getSmscodeView() {
        // The presenter gets the code field and send button themselves, not their text, so it
        // works on the views directly.
        return etSmscode;
    }

    @Override
    public TextView getSendView() {
        return btnSend;
    }

    @Override
    protected void onDestroy() {
        // Here the base class is destroyed before the presenter's onDestory is called.
        super.onDestroy();
        presenter.onDestory();
    }
}
