package com.ha.cjy.common.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ha.cjy.common.util.viewpager.CommonFragmentViewPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, kept by reference.
 */
public class FragmentPagerAdapter extends CommonFragmentViewPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
