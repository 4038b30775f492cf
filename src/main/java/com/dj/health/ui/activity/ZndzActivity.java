/*
 * First step of the guided triage. A gender is chosen with radio buttons, then a body part and a
 * symptom are picked from two SelectTextAdapter lists that ZndzPresenter fills. The intent's
 * DATA_GENDER preselects the gender, and every gender change replaces the presenter with a new one
 * bound to "1" or "0". The switch button toggles between the body view and the lists, and the
 * presenter can do the same through showList. ZndzQuestionActivity and ZndzResultActivity read
 * their intent data under these keys.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.operation.zndz.IZndzContract;
import com.dj.health.operation.zndz.ZndzPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * 智能导诊: choose a gender, then a body part on the body map or in the part list, then a symptom.
 * Gender "0" is 男, "1" is 女.
 */
public class ZndzActivity extends BaseActivity implements IZndzContract.IView, View.OnClickListener {
    /**
     * Only "1" selects female; null or any other value selects male.
     */
    public static final String DATA_GENDER = "data_gender";
    /**
     * Key under which the later triage screens read their Parcelable data.
     */
    public static final String DATA_INFO = "data_info";

    private View layoutBody;
    private View layoutList;
    private RadioGroup rgGender;
    private RecyclerView partList;
    private SelectTextAdapter<ZndzPartInfo> partAdapter;
    private SelectTextAdapter<ZndzSymptomInfo> symptomAdapter;
    private IZndzContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zndz);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_service_zndz);
        layoutBody = findViewById(R.id.view_body);
        layoutList = findViewById(R.id.layout_list);
        rgGender = findViewById(R.id.rg_gender);
        partList = findViewById(R.id.recyclerview_part);
        partList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters show an item's name field as its label.
        partAdapter = new SelectTextAdapter<>(info -> info.name);
        partAdapter.bindToRecyclerView(partList);
        RecyclerView symptomList = findViewById(R.id.recyclerview_symptom);
        symptomList.setLayoutManager(new LinearLayoutManager(this));
        symptomAdapter = new SelectTextAdapter<>(info -> info.name);
        symptomAdapter.bindToRecyclerView(symptomList);
    }

    @Override
    public void initData() {
        // Example: an extra of "1" checks rb_female; null or "0" checks rb_male. bindGender then
        // sends "1" or "0" to match.
        rgGender.check("1".equals(getIntent().getStringExtra(DATA_GENDER)) ? R.id.rb_female : R.id.rb_male);
        bindGender();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_switch).setOnClickListener(this);
        // Every change of gender rebuilds the presenter, so the lists are reloaded for the new
        // gender.
        rgGender.setOnCheckedChangeListener((group, checkedId) -> bindGender());
    }

    /** A presenter per gender, since it keeps the symptoms of each part it has loaded. */
    private void bindGender() {
        // On the first call there is no presenter yet; after that, the old one is unsubscribed
        // before it is replaced.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        presenter = new ZndzPresenter(this, this);
        presenter.subscribe();
        // The checked radio button, not the intent extra, decides the gender sent here.
        presenter.bindData(rgGender.getCheckedRadioButtonId() == R.id.rb_female ? "1" : "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_switch:
                // If the lists are showing, this shows the body view instead, and the other way
                // round.
                showList(layoutList.getVisibility() != View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter always exists here, since initData creates it through bindGender.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public SelectTextAdapter<ZndzPartInfo> getParentAdater() {
        return partAdapter;
    }

    @Override
    public SelectTextAdapter<ZndzSymptomInfo> getChildAdater() {
        return symptomAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Only the part list is exposed this way; the symptom list is reached through its adapter.
        return partList;
    }

    @Override
    public void showList(boolean show) {
        // Exactly one of the two views is visible at a time.
        layoutList.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutBody.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
