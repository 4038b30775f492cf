/*
 * Hands a FragmentPagerAdapter each page by looking up its position in the caller's list, and
 * reports that list's size as the page count.
 */
package com.ha.cjy.common.util.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pager adapter over a list kept by reference.
 */
public class CommonFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public CommonFragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as 0 pages.
        return fragments == null ? 0 : fragments.size();
    }
}
