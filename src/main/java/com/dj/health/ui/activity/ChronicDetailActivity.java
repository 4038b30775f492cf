/*
 * Shows one chronic-prescription application, looked up by the id given in the intent, and offers
 * the actions its status allows. ChronicDetailPresenter loads the data and calls back setData,
 * which fills the text fields, the drug rows and a row of thumbnail pictures, and then showAction.
 * The three action buttons only pass 0, 1 or 2 to presenter.clickAction, so the presenter decides
 * what each one does. The presenter is subscribed in initData and unsubscribed in onDestroy.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.operation.inf.IChronicDetailContract;
import com.dj.health.operation.presenter.ChronicDetailPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.GlideUtil;
import com.ha.cjy.common.util.ScreenUtil;

/**
 * One chronic-prescription application: its state, patient, diseases, drugs and pictures, and
 * what can be done with it (cancel, pay, apply again).
 */
public class ChronicDetailActivity extends BaseActivity implements IChronicDetailContract.IView,
        View.OnClickListener {
    /**
     * Intent extra holding the application id as a string, passed to the presenter unchanged.
     */
    public static final String DATA_ID = "data_id";

    private TextView tvStatus, tvPatient, tvTime, tvDiseases, tvDesc;
    private LinearLayout layoutDrugs;
    private ViewGroup layoutImages;
    private View btnCancel, btnApply, btnPay;
    private ChronicDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronic_detail);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_chronic_detail);
        tvStatus = findViewById(R.id.tv_status);
        tvPatient = findViewById(R.id.tv_patient);
        tvTime = findViewById(R.id.tv_time);
        tvDiseases = findViewById(R.id.tv_diseases);
        tvDesc = findViewById(R.id.tv_desc);
        layoutDrugs = findViewById(R.id.layout_drugs);
        layoutImages = findViewById(R.id.layout_images);
        btnCancel = findViewById(R.id.btn_cancel);
        btnApply = findViewById(R.id.btn_apply);
        btnPay = findViewById(R.id.btn_pay);
        // With a null status all three action buttons are hidden until the data has loaded.
        showAction(null);
    }

    @Override
    public void initData() {
        presenter = new ChronicDetailPresenter(this, this);
        // Paired with unsubscribe in onDestroy.
        presenter.subscribe();
        presenter.bindData(getIntent().getStringExtra(DATA_ID));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Action codes passed to the presenter: 0 is cancel, 1 is apply again and 2 is
                // pay.
                presenter.clickAction(0);
                break;
            case R.id.btn_apply:
                presenter.clickAction(1);
                break;
            case R.id.btn_pay:
                presenter.clickAction(2);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void setData(SubmitChronicPrescReqInfo info) {
        tvStatus.setText(info.status_name);
        // A missing patient shows an empty name instead of failing.
        tvPatient.setText(getString(R.string.txt_chronic_patient, info.patient == null ? "" : info.patient.name));
        tvTime.setText(getString(R.string.txt_chronic_time, info.creation_time));
        StringBuilder diseases = new StringBuilder();
        if (info.diseases != null) {
            for (BaseKeyVauleInfo disease : info.diseases) {
                // Names are joined with commas and no trailing separator; for example, [A, B]
                // gives "A,B", and a null list gives an empty text.
                diseases.append(diseases.length() > 0 ? "," : "").append(disease.name);
            }
        }
        tvDiseases.setText(getString(R.string.txt_chronic_diseases, diseases));
        tvDesc.setText(getString(R.string.txt_chronic_desc, info.desc == null ? "" : info.desc));
        // The drug rows are built by ChronicDrugsActivity.showDrugs into layoutDrugs.
        ChronicDrugsActivity.showDrugs(layoutDrugs, info.orders);
        // Old thumbnails are cleared first, so a second setData call does not append duplicates.
        layoutImages.removeAllViews();
        if (info.imgs != null) {
            // Each picture is an 80dp square, cropped to fill, with a 6dp gap on its right.
            int size = ScreenUtil.dip2px(this, 80);
            for (String url : info.imgs) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The URL is also kept as the view's tag.
                image.setTag(url);
                GlideUtil.loadImage(this, image, url);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                params.rightMargin = ScreenUtil.dip2px(this, 6);
                layoutImages.addView(image, params);
            }
        }
        showAction(info.status);
    }

    /**
     * The actions of a status: cancel while awaiting review (0) or payment (3), pay while awaiting
     * payment, apply again once it is over.
     */
    @Override
    public void showAction(String status) {
        // For example, status "3" shows cancel and pay, "0" shows only cancel, and any other
        // non-null value such as "5" shows only apply again.
        boolean open = "0".equals(status) || "3".equals(status);
        btnCancel.setVisibility(open ? View.VISIBLE : View.GONE);
        btnPay.setVisibility("3".equals(status) ? View.VISIBLE : View.GONE);
        btnApply.setVisibility(status != null && !open ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy, so the presenter stops working while the views
        // still exist.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
