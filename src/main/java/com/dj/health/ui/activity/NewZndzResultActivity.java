package com.dj.health.ui.activity;

import com.dj.health.operation.zndz.IZndzContract;
import com.dj.health.operation.zndz.ZndzResultPresenter;

import java.util.List;

/**
 * The result screen of ZndzResultPresenter: every disease the symptom can point to, asked for by
 * gender and symptom only.
 */
public class NewZndzResultActivity extends ZndzResultActivity {

    @Override
    protected IZndzContract.IPresenter createPresenter() {
        return new ZndzResultPresenter(this, this);
    }

    public void setResult(List list) {
        createViews(list);
    }
}
