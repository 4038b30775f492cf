/*
 * Shows a doctor's electronic license: name, sex, ID number, the front and back license images and
 * a QR code. If the intent carries QR content, the ELicensePresenter decodes it. Otherwise the
 * activity asks the presenter for doctor info, and setDoctorText then fills the fields, shows the
 * license and requests the QR code. The presenter is subscribed before either request and is
 * unsubscribed in onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.ELicenseInfo;
import com.dj.health.bean.LicenseDataInfo;
import com.dj.health.operation.inf.doctor.IElicenseContract;
import com.dj.health.operation.presenter.doctor.ELicensePresenter;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.GlideUtil;

public class ELicenseInfoActivity extends BaseActivity implements View.OnClickListener, IElicenseContract.IView {
    private TextView btnBack, tvTitle, tvName, tvSex,tvIdno;
    private ImageView ivQrcode, ivFront, ivBack;
    /**
     * Intent key for the QR content. It is public static but not final.
     */
    public static String QRCODE_CONTENT = "qrcode_content";
    private IElicenseContract.IPresenter presneter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elicense_detail);
    }
    @Override
    public void initData() {
        String content = getIntent().getStringExtra(QRCODE_CONTENT);
        presneter = new ELicensePresenter(this, this);
        presneter.subscribe();
        // Null or empty content means there is nothing to decode, so the doctor info is fetched
        // instead.
        if (TextUtils.isEmpty(content)) {
            presneter.getDoctorInfo();
        } else {
            presneter.analysisQrcode(content);
        }
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.txt_elicense_title));
        ivQrcode = findViewById(R.id.iv_qrcode);
        ivFront = findViewById(R.id.iv_front);
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvIdno = findViewById(R.id.tv_idno);

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The presenter receives the QR image view through this method.
     */
    @Override
    public ImageView getPhotoImageView() {
        return ivQrcode;
    }
    @Override
    public void setSex(String sex) {

    }

    /**
     * A null license is ignored. The three images load first, and then licenseData, if present,
     * overwrites the name, sex and ID number.
     */
    @Override
    public void setElicenseInfo(ELicenseInfo eLicenseInfo) {
        if (eLicenseInfo != null) {
            GlideUtil.loadImage(this, ivFront, eLicenseInfo.licenseFrontUrl);
            GlideUtil.loadImage(this, ivBack, eLicenseInfo.licenseBackUrl);
            GlideUtil.loadImage(this, ivQrcode, eLicenseInfo.licenseQRCodeImg);
            LicenseDataInfo dataInfo = eLicenseInfo.licenseData;
            if (dataInfo != null) {
                setValue(dataInfo);
            }
        }
    }

    private void setValue(LicenseDataInfo dataInfo) {
        tvName.setText(dataInfo.name);
        tvSex.setText(dataInfo.sex);
        tvIdno.setText(dataInfo.idno);
    }

    /**
     * Requires a non-null doctorInfo with a non-null idCard. Fields from the doctor record are set
     * first, and setElicenseInfo may then replace them with the license's own data before the QR
     * code is requested with "0".
     */
    @Override
    public void setDoctorText(DoctorEditInfo doctorInfo) {
        tvName.setText(doctorInfo.getName());
        tvSex.setText(doctorInfo.getSex());
        tvIdno.setText(doctorInfo.idCard.idCardNo);
        setElicenseInfo(doctorInfo.eLicense);
        presneter.getElicenseQrcode("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presneter.unsubscribe();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
