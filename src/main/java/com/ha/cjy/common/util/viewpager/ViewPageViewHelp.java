/*
 * Sets up a ViewPager whose pages are plain views and links it to a row of tab views in both
 * directions. A tab click moves the pager, and each page selection is reported through a callback
 * that says which tab is selected and which page shows. bindPagerToTabs installs the adapter, the
 * tab listeners and the page listener. dispatch does the reporting, once for the default page and
 * then on each page change. The pages and tabs lists are paired by index.
 */
package com.ha.cjy.common.util.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Joins a ViewPager of views to a row of tab views.
 */
public class ViewPageViewHelp {

    public void bindPagerToTabs(final ViewPager viewPager, final List<View> pages, final List<View> tabs, int defaultIndex,
                  final IViewpageViewHelpCallBack callBack) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, hence the identity
                // check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The listed view is added as it is, so a page view must not already have a parent
                // when the pager creates it.
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view on destroy lets the same view be added again when the pager
                // returns to it.
                container.removeView((View) object);
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled tab does not switch pages.
                    if (v.isEnabled()) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
        // An out-of-range default such as -1 leaves the pager on its first page and sends no
        // initial callback; false skips the scroll animation.
        if (defaultIndex >= 0 && defaultIndex < pages.size()) {
            viewPager.setCurrentItem(defaultIndex, false);
            dispatch(pages, tabs, defaultIndex, callBack);
        }
        // The listener is added after the default page is set, so the initial selection is
        // reported once, by the dispatch call above.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatch(pages, tabs, position, callBack);
            }
        });
    }

    /**
     * Calls setSelected for every tab, true only at position, then reports the page at position;
     * with a null callback nothing happens.
     */
    private static void dispatch(List<View> pages, List<View> tabs, int position, IViewpageViewHelpCallBack callBack) {
        if (callBack == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            callBack.setSelected(tabs.get(i), i, i == position);
        }
        callBack.onSelectedPage(pages.get(position), position);
    }

    public interface IViewpageViewHelpCallBack {
        void setSelected(View tabView, int position, boolean selected);

        void onSelectedPage(View pageView, int currentPosition);
    }
}
