/*
 * Runs an SMS-code screen for the register contract. It finds the phone, SMS-code and
 * picture-verification inputs and passes every tap to a RegisterPresenter, which reads those
 * inputs back through the getters. initView must run before initData and initListener, because the
 * presenter and the listeners use the views it finds. The presenter is built in initData with the
 * code type taken from the intent, and it is released in onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.operation.inf.IRegisterContract;
import com.dj.health.operation.presenter.RegisterPresenter;
import com.dj.health.utils.ImageUtils;
import com.ha.cjy.common.ui.base.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterContract.IView {

    private TextView btnClose;
    private EditText etPhone, etSmscode, etVerifyCode;
    private TextView btnSend;
    private TextView tvTitle;
    private Button btnNext;
    private ImageView ivVerifyImage;
    private IRegisterContract.IPresenter presenter;
    private ImageView ivRefresh;
    /**
     * Code type handed to the presenter. It stays 1 unless the intent carries an int extra under
     * "smscode_type".
     */
    private int type = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        btnClose = findViewById(R.id.btn_close);
        tvTitle = findViewById(R.id.tv_title);
        etPhone = findViewById(R.id.et_phone);
        etSmscode = findViewById(R.id.et_smscode);
        btnSend = findViewById(R.id.btn_send);
        btnNext = findViewById(R.id.btn_next);
        etVerifyCode = findViewById(R.id.et_verify_pic);
        ivVerifyImage = findViewById(R.id.iv_pic);
        ivRefresh = findViewById(R.id.iv_refresh);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("smscode_type", type);
        presenter = new RegisterPresenter(this, this);
        // The type is set before subscribe, so the presenter already holds it when subscribe runs.
        presenter.setType(type);
        presenter.subscribe();
    }

    @Override
    public void initListener() {
        btnClose.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ivVerifyImage.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_send:
                presenter.clickSend();
                break;
            case R.id.btn_next:
                presenter.clickNext();
                break;
            // Tapping the verification picture refreshes it, the same as tapping the refresh icon.
            case R.id.iv_pic:
                presenter.clickRefresh();
                break;
            case R.id.iv_refresh:
                presenter.clickRefresh();
                break;
        }
    }

    @Override
    public EditText getPhoneView() {
        return etPhone;
    }

    @Override
    public EditText getSmscodeView() {
        return etSmscode;
    }

    @Override
    public TextView getSendView() {
        return btnSend;
    }

    /**
     * The activity holds no hint, password, ID-number or username input, so these getters return
     * null and give callers nothing to read.
     */
    @Override
    public TextView getHintView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return tvTitle;
    }

    @Override
    public String getVerifyCode() {
        // Read fresh on each call, so the presenter sees whatever is typed when it asks.
        return etVerifyCode.getText().toString();
    }

    @Override
    public ImageView getRefreshView() {
        return ivRefresh;
    }

    @Override
    public EditText getPwdView() {
        return null;
    }

    @Override
    public void setVerifyImage(String url) {
        // The string goes to ImageUtils.stringToBitmap, and the resulting bitmap is shown in the
        // picture view.
        ivVerifyImage.setImageBitmap(ImageUtils.stringToBitmap(url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        presenter.onDestory();
    }

    @Override
    public String getIdno() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }
}
