/*
 * Form for one address. initData reads the edit flag, the caller's value and the address to edit
 * from the intent and hands them to AddressPresenter, which fills the form through setAddressInfo
 * and reads it back through getAddress when save is clicked. Picking an area and choosing a tag
 * also go through the presenter, which writes the chosen area back with setArea.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.base.BaseTitleActivity;
import com.dj.health.bean.AddressInfo;
import com.dj.health.operation.inf.IAddAddressContract;
import com.dj.health.operation.presenter.AddressPresenter;

/**
 * Adds an address, or edits one.
 */
public class AddAddressActivity extends BaseTitleActivity implements IAddAddressContract.IView, View.OnClickListener {
    /**
     * Intent keys: a boolean that chooses edit over add, and the parcelable AddressInfo to edit.
     */
    public static final String DATA_IS_EDIT = "data_is_edit";
    public static final String DATA_INFO = "data_info";

    private EditText etName;
    private EditText etPhone;
    private TextView tvArea;
    private EditText etAddress;
    private RadioGroup rgTag;
    private CheckBox cbDefault;
    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void initView() {
        super.initView();
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvArea = findViewById(R.id.tv_area);
        etAddress = findViewById(R.id.et_address);
        rgTag = findViewById(R.id.rg_tag);
        cbDefault = findViewById(R.id.cb_default);
    }

    @Override
    public void initData() {
        super.initData();
        boolean isEdit = getIntent().getBooleanExtra(DATA_IS_EDIT, false);
        tvTitle.setText(isEdit ? R.string.txt_edit_address : R.string.txt_add_address);
        presenter = new AddressPresenter(this, this);
        // The caller's value arrives under MyAddressActivity's key, 0 when absent, and is passed
        // on unchanged.
        presenter.setFrom(getIntent().getIntExtra(MyAddressActivity.DATA_FROM, 0));
        // no subscribe(): the presenter's events (confirmed delete, list reload) are the list's
        presenter.bindData(isEdit, getIntent().getParcelableExtra(DATA_INFO));
    }

    @Override
    public void initListener() {
        super.initListener();
        tvArea.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        rgTag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id belongs to a child of rgTag, so that button's label is the tag
                // the presenter receives.
                RadioButton tag = findViewById(checkedId);
                presenter.clickTag(tag.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_area) {
            presenter.clickSelectArea();
        } else if (v.getId() == R.id.btn_save) {
            presenter.clickSave();
        }
    }

    @Override
    public BaseQuickAdapter<AddressInfo, BaseViewHolder> getAdapter() {
        // The shared contract asks for a list adapter and a refresh layout; this form has neither,
        // so both are null.
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return null;
    }

    @Override
    public void setAddressInfo(AddressInfo info) {
        // A null address leaves the form as it is.
        if (info == null) {
            return;
        }
        etName.setText(info.name);
        etPhone.setText(info.phone);
        tvArea.setText(info.area);
        etAddress.setText(info.address);
        cbDefault.setChecked(info.isDefault);
        for (int i = 0; i < rgTag.getChildCount(); i++) {
            RadioButton tag = (RadioButton) rgTag.getChildAt(i);
            // Tags are matched by their visible text: the button whose label equals info.tag is
            // checked and every other is cleared, and a null or unknown tag leaves none checked.
            tag.setChecked(tag.getText().toString().equals(info.tag));
        }
    }

    @Override
    public AddressInfo getAddress() {
        // Builds a fresh AddressInfo on each call; the tag is not set here and reaches the
        // presenter only through clickTag.
        AddressInfo info = new AddressInfo();
        info.name = etName.getText().toString().trim();
        info.phone = etPhone.getText().toString().trim();
        info.area = tvArea.getText().toString();
        info.address = etAddress.getText().toString().trim();
        // The area and the street are joined with no separator, so area "A District" and address
        // "12 Road" give "A District12 Road".
        info.fullAddress = info.area + info.address;
        info.isDefault = cbDefault.isChecked();
        return info;
    }

    @Override
    public void setArea(String area) {
        tvArea.setText(area);
    }
}
