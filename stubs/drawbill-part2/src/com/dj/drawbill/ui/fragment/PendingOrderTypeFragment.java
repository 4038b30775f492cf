// Placeholder, not a stand-in: the tab MutilOpenBillPresenter builds for the imaging, ultrasound, lab and treatment
// order types until issue 12 (bill module, part 2) brings their fragments (RadiateFragment, SuperSoundFragment,
// TreatmentFragment) into the build. That issue restores them in MutilOpenBillPresenter and deletes this folder
// (stubs/drawbill-part2) and its pom line.
package com.dj.drawbill.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ha.cjy.common.ui.base.BaseFragment;

/**
 * An empty tab.
 */
public class PendingOrderTypeFragment extends BaseFragment {

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public View getContentView() {
        return new FrameLayout(getActivity());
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
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }
}
