/*
 * Shows the questions about a symptom and records the ticked options. initData reads the
 * ZndzSymptomInfo and the gender under ZndzActivity's keys, titles the screen with the symptom
 * name and binds both to a ZndzPresenter. createViews adds a numbered title per question and a
 * checkbox per option. Each checkbox writes its state back into its option, so the option objects
 * hold the answers when submit calls clickSubmit. The adapter getters return null and showList
 * does nothing, since this screen has no lists.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzQuestionInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.operation.zndz.IZndzContract;
import com.dj.health.operation.zndz.ZndzPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.List;

/**
 * The questions about a symptom; each ticked option is marked selected and sent on submit.
 */
public class ZndzQuestionActivity extends BaseActivity implements IZndzContract.IView, View.OnClickListener {
    private LinearLayout layoutQuestions;
    private IZndzContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zndz_question);
    }

    @Override
    public void initView() {
        layoutQuestions = findViewById(R.id.layout_questions);
    }

    @Override
    public void initData() {
        // The symptom must be in the intent, because its name is read on the next line.
        ZndzSymptomInfo info = getIntent().getParcelableExtra(ZndzActivity.DATA_INFO);
        ((TextView) findViewById(R.id.tv_title)).setText(info.name);
        presenter = new ZndzPresenter(this, this);
        presenter.subscribe();
        presenter.bindData(getIntent().getStringExtra(ZndzActivity.DATA_GENDER), info);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Views are appended to layoutQuestions without clearing what is already there.
     */
    public void createViews(List<ZndzQuestionInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ZndzQuestionInfo question = list.get(i);
            TextView title = new TextView(this);
            // Numbering is one-based: the question at index 0 shows as "1、" followed by its name.
            title.setText((i + 1) + "、" + question.name);
            title.setTextSize(15);
            // Padding is given in raw pixels: 30 above each title and 10 below it.
            title.setPadding(0, 30, 0, 10);
            layoutQuestions.addView(title);
            for (final ZndzQuestionInfo.OptionsBean option : question.options) {
                CheckBox box = new CheckBox(this);
                box.setText(option.name);
                // The box takes its starting state from the option before the listener is
                // attached, so this setChecked writes nothing back.
                box.setChecked(option.isSelected);
                // The listener changes the option object from the list given to createViews; no
                // copy is kept.
                box.setOnCheckedChangeListener((button, checked) -> option.isSelected = checked);
                layoutQuestions.addView(box);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                presenter.clickSubmit();
                break;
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
