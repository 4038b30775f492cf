package com.dj.health.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseFragment;

/**
 * The home screen's personal centre tab; its content comes with the issue that owns it.
 */
public class PersonalCenterFragment extends BaseFragment {

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_empty;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }
}
