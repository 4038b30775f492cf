/*
 * Shows the disease cards for a triage request. initData gets its presenter from createPresenter,
 * which a subclass can override, subscribes it and binds the GetZndzRequestInfo found under
 * ZndzActivity.DATA_INFO. createViews turns each element of a result list into a card with name,
 * match rate, department and description. The adapter getters return null and showList does
 * nothing, since there is no list here.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.R;
import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.operation.zndz.IZndzContract;
import com.dj.health.operation.zndz.ZndzPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.List;

/**
 * The possible diseases for the answers given: name, match rate, department to see and a note.
 */
public class ZndzResultActivity extends BaseActivity implements IZndzContract.IView {
    private LinearLayout layoutResult;
    private IZndzContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zndz_result);
    }

    /** The presenter that asks for the result. */
    protected IZndzContract.IPresenter createPresenter() {
        return new ZndzPresenter(this, this);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_zndz_result);
        layoutResult = findViewById(R.id.layout_result);
    }

    @Override
    public void initData() {
        // The presenter comes from createPresenter, so a subclass's override takes effect here.
        presenter = createPresenter();
        presenter.subscribe();
        // The cast fixes the parameter type and so picks the bindData overload that takes
        // GetZndzRequestInfo.
        presenter.bindData((GetZndzRequestInfo) getIntent().getParcelableExtra(ZndzActivity.DATA_INFO));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    /** One card per disease (a JSONObject of the server's answer). */
    public void createViews(List list) {
        for (Object o : list) {
            // Every element must be a fastjson JSONObject; anything else throws
            // ClassCastException.
            JSONObject disease = (JSONObject) o;
            // The card takes layoutResult as parent only for layout parameters and is added below.
            // A rate of 85 shows as "匹配度 85%", and getIntValue gives 0 when the key is missing.
            View item = LayoutInflater.from(this).inflate(R.layout.item_zndz_disease, layoutResult, false);
            ((TextView) item.findViewById(R.id.tv_name)).setText(disease.getString("name"));
            ((TextView) item.findViewById(R.id.tv_rate)).setText("匹配度 " + disease.getIntValue("rate") + "%");
            ((TextView) item.findViewById(R.id.tv_dept)).setText("建议就诊：" + disease.getString("dept"));
            ((TextView) item.findViewById(R.id.tv_desc)).setText(disease.getString("desc"));
            layoutResult.addView(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public SelectTextAdapter<ZndzPartInfo> getParentAdater() {
        return null;
    }

    @Override
    public SelectTextAdapter<ZndzSymptomInfo> getChildAdater() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public void showList(boolean show) {
    }
}
