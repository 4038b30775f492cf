/*
 * Builds the four tab fragments and puts them in a ViewPagerSlide that cannot be swiped. The pager
 * and the bottom navigation view go to a HomePresenter that links them. After the presenter
 * subscribes, the home tab is checked, and then auto-login and the help and metadata managers are
 * started. getFragments returns the same list the pager adapter uses.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;

import com.dj.health.R;
import com.dj.health.operation.presenter.HomePresenter;
import com.dj.health.tools.HelpMangaer;
import com.dj.health.tools.MetadataManager;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.ui.fragment.ConsultFragment;
import com.dj.health.ui.fragment.IndexFragment;
import com.dj.health.ui.fragment.MessageFragment;
import com.dj.health.ui.fragment.PersonalCenterFragment;
import com.dj.health.views.IndexBottomNavView;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.FragmentPagerAdapter;
import com.ha.cjy.common.ui.widget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: four tabs (home, consult, message, personal centre) over a view pager.
 */
public class HomeActivity extends BaseActivity {
    private ViewPagerSlide viewPager;
    private IndexBottomNavView navView;
    private HomePresenter presenter;
    /**
     * Each fragment's index is its pager page, with home first and personal centre last, so the
     * order of the adds below matters.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        navView = findViewById(R.id.nav_view);
    }

    @Override
    public void initData() {
        fragments.add(new IndexFragment());
        fragments.add(new ConsultFragment());
        fragments.add(new MessageFragment());
        fragments.add(new PersonalCenterFragment());
        // Tabs change only through the bottom bar, where the message and personal-centre tabs ask
        // for a login.
        viewPager.setSlide(false);
        // The limit equals the fragment count (4), so once created, every tab stays alive instead
        // of being rebuilt when the user returns to it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        presenter = new HomePresenter(this, viewPager, navView);
        presenter.subscribe();
        // Checked after subscribe, so the presenter is already attached when the home tab is first
        // selected.
        navView.check(R.id.tab_home);
        LoginManager.getInstance().autoLogin();
        HelpMangaer.getInstance().init();
        MetadataManager.getInstance().init();
    }

    @Override
    public void initListener() {
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    protected void onDestroy() {
        // Only the presenter is unsubscribed before the base class.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
