/*
 * Shows one doctor's profile screen. initData reads the doctor and a show-shift flag from the
 * intent and hands them, with layoutContainer, to a DoctorDetailPresenter, which onDestroy
 * unsubscribes again. The public methods setDoctorText, setDiseases and setFocus fill the views
 * from a DoctorInfo. The follow state is kept only in btnFocus's tag: setFocus writes it, and a
 * click reads it back and passes it to presenter.clickFocus. initData uses btnFocus and
 * layoutContainer, which initView looks up, so initView must run before initData.
 */
package com.dj.health.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.operation.presenter.DoctorDetailPresenter;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.PhoneTools;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.ui.widget.ExpandableTextView;
import com.ha.cjy.common.util.GlideUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.List;

public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnBack, tvDoctorName, tvDeptName, tvEmptyText, tvGoodat, tvPhone;
    private ExpandableTextView tvDescript;
    private ImageView ivDoctorAvatar, ivSex;
    private TextView btnFocus;
    private TextView btnElicense;
    private AutoLinefeedLayout goodatIllnessView;
    private LinearLayout btnCallPhone, layoutContainer, layoutGoodat, layoutGoodatIllness, layoutShift;
    /**
     * Last doctor bound to the screen. The phone and e-license buttons read it, and setDoctorText
     * replaces it.
     */
    private DoctorInfo doctorInfo;
    private DoctorDetailPresenter presenter;
    /**
     * Starts as true and is overwritten from DATA_SHOW_SHIFT in initData. setDoctorText uses it to
     * show or hide layoutShift.
     */
    private boolean showShift = true;
    public static final String DATA_DOCTOR = "data_doctor";
    public static final String DATA_SHOW_SHIFT = "data_show_shift";
    private AutoLinearLayoutUtil<BaseKeyVauleInfo> autoLinearLayoutUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
    }
    @Override
    public void initData() {
        // The doctor build hides the follow button before any data arrives, and setDoctorText
        // hides it again later.
        if (DJHealthApplication.APP_VERSION_DOCTOR) {
            btnFocus.setVisibility(View.GONE);
        }

        initAutoLinearLayout();
        // If the extra is absent, the field keeps its earlier value, which is null on a fresh
        // screen, and bindData receives that value.
        DoctorInfo doctorInfo = getIntent().getParcelableExtra(DATA_DOCTOR);
        if (doctorInfo != null) {
            this.doctorInfo = doctorInfo;
        }
        showShift = getIntent().getBooleanExtra(DATA_SHOW_SHIFT, true);
        // The consult type is read under the literal key "data_info", not under either of the
        // constants above.
        String consultType = getIntent().getStringExtra("data_info");
        presenter = new DoctorDetailPresenter(this, layoutContainer);
        presenter.setShowShift(showShift);
        presenter.subscribe();
        presenter.bindData(this.doctorInfo, consultType);
    }
    @Override
    public void initView() {
        btnElicense = findViewById(R.id.btn_elicense);
        // The e-license button is visible only when Util.isCzyy returns true for this context.
        if (Util.isCzyy(this)) {
            btnElicense.setVisibility(View.VISIBLE);
        } else {
            btnElicense.setVisibility(View.GONE);
        }

        btnBack = findViewById(R.id.btn_back);
        ivDoctorAvatar = findViewById(R.id.iv_doctor_avatar);
        tvDoctorName = findViewById(R.id.tv_name);
        tvDeptName = findViewById(R.id.tv_dept_name);
        tvDescript = findViewById(R.id.tv_descript);
        layoutContainer = findViewById(R.id.layout_container);
        // The empty-text view is found inside layoutContainer, the same container the presenter
        // receives, so the empty-shift message is set here once.
        tvEmptyText = layoutContainer.findViewById(R.id.tv_empty_text);
        tvEmptyText.setText(getString(R.string.txt_empty_shift));
        layoutGoodat = findViewById(R.id.layout_goodat);
        tvGoodat = findViewById(R.id.tv_goodat);
        tvPhone = findViewById(R.id.tv_phone);
        layoutGoodatIllness = findViewById(R.id.layout_goodat_illness);
        goodatIllnessView = findViewById(R.id.view_goodat_illness);
        layoutShift = findViewById(R.id.layout_shift);
        btnFocus = findViewById(R.id.btn_focus);
        ivSex = findViewById(R.id.iv_sex);
        ivSex.setVisibility(View.GONE);
        btnCallPhone = findViewById(R.id.btn_call_phone);
        // Gives btnFocus a Boolean tag right away, so the cast in onClick has a value before any
        // doctor is bound.
        setFocus(false);
    }
    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnElicense.setOnClickListener(this);
        btnCallPhone.setOnClickListener(this);
    }
    /**
     * 初始化自动换行控件
     */
    private void initAutoLinearLayout() {
        autoLinearLayoutUtil = new AutoLinearLayoutUtil<>(this, R.layout.item_jobtitle_list, R.id.tv_title);
        // The none, normal and selected states share one background and one gray text colour, so a
        // selected disease tag looks the same as an unselected one.
        autoLinearLayoutUtil.noneBackgroundRes = R.drawable.bg_dieases_normal;
        autoLinearLayoutUtil.normalBackgroundRes = R.drawable.bg_dieases_normal;
        autoLinearLayoutUtil.selectedBackgroundRes = R.drawable.bg_dieases_normal;
        autoLinearLayoutUtil.noneTextColorRes = R.color.color_gray;
        autoLinearLayoutUtil.normalTextColorRes = R.color.color_gray;
        autoLinearLayoutUtil.selectedTextColorRes = R.color.color_gray;
        autoLinearLayoutUtil.margins = new int[] {0, 4, 16, 4};
        autoLinearLayoutUtil.paddings = new int[]{24, 12, 24, 12};
        // Both callbacks are empty, so tapping a disease tag changes nothing on this screen.
        autoLinearLayoutUtil.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback<BaseKeyVauleInfo>() {
            @Override
            public void onSelected(int positon, BaseKeyVauleInfo baseKeyVauleInfo) {
            }
            @Override
            public void onMultiSelected(List<BaseKeyVauleInfo> kvs) {
            }
        });
    }
    public void setDiseases(List<BaseKeyVauleInfo> diseases) {
        // A null or empty list returns before anything is cleared, so tags from an earlier call
        // stay on screen.
        if (Util.isCollectionEmpty(diseases)) {
            return;
        }
        goodatIllnessView.removeAllViews();
        autoLinearLayoutUtil.clearTags();
        for (int i = 0; i < diseases.size(); i++) {
            // Each tag's position is its list index, and its label is that disease's name.
            View itemView = autoLinearLayoutUtil.createTagView(i, diseases.get(i), diseases.get(i).name, null, true);
            goodatIllnessView.addView(itemView);
        }
        autoLinearLayoutUtil.setTagSelected(-1, true);
    }

    public void setDoctorText(DoctorInfo doctorInfo) {
        if (doctorInfo == null) {
            return;
        }
        this.doctorInfo = doctorInfo;
        // Only online == 0 hides the follow button, and the doctor build never shows it. Any other
        // value shows it.
        if (doctorInfo.online == 0 || DJHealthApplication.APP_VERSION_DOCTOR) {
            btnFocus.setVisibility(View.GONE);
        } else {
            btnFocus.setVisibility(View.VISIBLE);
        }
        if (showShift) {
            layoutShift.setVisibility(View.VISIBLE);
        } else {
            layoutShift.setVisibility(View.GONE);
        }
        String avatarUrl = doctorInfo.avatarUrl;
        GlideUtil.loadImage(this, ivDoctorAvatar, avatarUrl, R.drawable.default_avatar);
        GlideUtil.loadImage(this, ivSex, doctorInfo.sexUrl);
        // The name and job title are formatted into a string resource and parsed as HTML, so
        // markup in that resource is rendered.
        tvDoctorName.setText(Html.fromHtml(getString(R.string.txt_doctor_name, doctorInfo.name, doctorInfo.getJobTitle())));
        // Example: parent "Surgery" and dept "Orthopedics" give "Surgery-Orthopedics", and parent
        // "Surgery" with an empty dept gives "Surgery". An empty parent shows deptName alone, even
        // when that is empty too.
        if (!StringUtil.isEmpty(doctorInfo.parentDeptName)) {
            if (!StringUtil.isEmpty(doctorInfo.deptName)) {
                tvDeptName.setText(doctorInfo.parentDeptName + "-" + doctorInfo.deptName);
            } else {
                tvDeptName.setText(doctorInfo.parentDeptName);
            }
        } else {
            tvDeptName.setText(doctorInfo.deptName);
        }
        tvDescript.setText(doctorInfo.description);
        tvGoodat.setText(doctorInfo.goodAt);
        tvPhone.setText(doctorInfo.getPhone());
        setDiseases(doctorInfo.diseases);

        // Only the exact string "1" counts as followed. Null or any other value shows the follow
        // action.
        if ("1".equals(doctorInfo.collectionFlag)) {
            setFocus(true);
        } else {
            setFocus(false);
        }
    }

    /**
     * The tag, text and icon always change together. True shows the cancel-follow text with no
     * icon, and false shows the follow text with a small icon on the left.
     */
    public void setFocus(boolean focus) {
        btnFocus.setTag(focus);
        if (focus) {
            btnFocus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btnFocus.setText(Html.fromHtml(getString(R.string.txt_cancel_focus)));
        } else {
            Drawable leftDrawable =  getResources().getDrawable(R.drawable.icon_focus_small_white);
            btnFocus.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            btnFocus.setText(getString(R.string.txt_focus));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_focus:
                // The tag holds the state from the latest setFocus call, and the presenter decides
                // what happens with it.
                boolean focus = (Boolean) btnFocus.getTag();
                presenter.clickFocus(focus);
                break;
            case R.id.btn_call_phone:
                // The phone dialog opens only when a doctor is bound and has a non-empty phone
                // number. Otherwise the click is ignored.
                if (doctorInfo != null && !StringUtil.isEmpty(doctorInfo.getPhone())) {
                    PhoneTools.showPhoneDialog(this, R.layout.activity_doctor_detail, doctorInfo.getPhone());
                }
                break;
            case R.id.btn_elicense:
                // doctorInfo is passed as it is, including when no doctor has been bound.
                IntentUtil.startElicensePhoto(this, doctorInfo);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The presenter is unsubscribed before super.onDestroy runs.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
