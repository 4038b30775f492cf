/*
 * Shows the user's collected news in a view pager of NewsListView pages, one per type entry, with
 * a keyword search box. initData builds the type list, then one page per type, then the tab
 * indicators and pager binding, in that order, because each step reads the one before it. Focusing
 * or tapping the search box shows the cancel button and disables the tabs. A search action reloads
 * the current page with the keyword. Cancel hides the search UI, clears the keyword and resets the
 * page. A page change and a search both write the keyword and collect flag "1" into that page's
 * type entry before asking the page to load.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.utils.ToastUtil;
import com.dj.health.views.NewsListView;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.ViewPagerSlide;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.viewpager.ViewPageViewHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 收藏列表
 **/
public class CollectListActivity extends BaseActivity
        implements View.OnClickListener,View.OnFocusChangeListener,
            ViewPageViewHelp.IViewpageViewHelpCallBack{

    private TextView btnBack;
    private TextView btnCancel;
    private EditText etKeyword;

    private ViewPagerSlide viewPager;
    private LinearLayout mLayoutTab;
    private ViewPageViewHelp viewPageViewHelp;

    /**
     * Shared index into both listViews and typeDatas; onSelectedPage updates it and refreshData
     * and resetData read it.
     */
    private int currentPosition = 0;

    private List<View> listViews;
    /**
     * tab下的View
     */
    private List<View> tabViews;
    /**
     * tab类型的数据
     * */
    private List<BaseKeyVauleInfo> typeDatas;

    private TextView tvTitle;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_news_collect_list );


    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Only one entry is built, so the pager gets a single page and no tabs.
        typeDatas = createTypeData();

        listViews = createNewsListView( typeDatas );

        initViewPagerData();

    }

    @Override
    public void initView() {

        btnBack = findViewById(R.id.btn_back);
        btnBack.setText("");
        tvTitle = findViewById( R.id.tv_title );
        tvTitle.setText( getString( R.string.txt_news_collect ) );
        etKeyword = findViewById(R.id.et_keyword);
        etKeyword.setHint( getString( R.string.txt_input_keyword_search ) );
        btnCancel = findViewById(R.id.btn_cancel);
        viewPager = findViewById( R.id.viewpager );
        mLayoutTab = findViewById( R.id.layout_indicator );

    }

    @Override
    public void initListener() {

        btnBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        etKeyword.setOnClickListener(this);
        etKeyword.setOnFocusChangeListener(this);

        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The event argument can be null for IME actions, so it is checked before reading
                // its key code; returning true marks the search or Enter key as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // When StringUtil.isEmpty holds for the keyword, only a toast is shown and no
                    // request is made.
                    if( StringUtil.isEmpty(getKeyword()) ){

                        ToastUtil.showToast( CollectListActivity.this , "请输入关键字搜索" );

                    }else{


                        refreshData();
                    }

                    return true;
                }

                return false;
            }
        });

    }

    public String getKeyword(){

        return etKeyword.getText().toString();
    }

    @Override
    public void onClick( View v ) {

        switch( v.getId() ){

            case R.id.btn_back :

                finish();
                break;
            case R.id.btn_cancel:

                // The keyword is cleared before resetData, so the page is reset with an empty
                // keyword rather than the last search text.
                showSearchUI( false );
                etKeyword.setText( "" );
                resetData();
                break;
            case R.id.btn_clear:

                etKeyword.setText( "" );
                break;
            case R.id.et_keyword:

                showSearchUI( true );
                break;
            default: break;
        }
    }


    /**
     * Requires tabViews, which exists only after initViewPagerData has run in initData.
     */
    public void showSearchUI( boolean isShow ){

        btnCancel.setVisibility( isShow ? View.VISIBLE : View.GONE);

        if( !isShow ){

            etKeyword.clearFocus();
        }

        // Disabling the tabs keeps the page from switching during a search; with the single type
        // the list is empty and the loop does nothing.
        int count = tabViews.size();

        for( int i = 0; i < count; i++ ){

            tabViews.get( i ).setEnabled( !isShow );
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onFocusChange( View view , boolean hasFocus ) {

        // Focus drives the search UI: gaining focus shows cancel and locks the tabs, and losing it
        // reverses both.
        showSearchUI( hasFocus );

    }

    /**
     * One entry with an empty code and the label 全部 (all); its keyword and collect fields are
     * filled in later by refreshData or resetData.
     */
    private List<BaseKeyVauleInfo> createTypeData(){

        List<BaseKeyVauleInfo> datas = new ArrayList<>();

        BaseKeyVauleInfo vauleInfo = new BaseKeyVauleInfo();

        vauleInfo.code = "";
        vauleInfo.name = "全部";

        datas.add( vauleInfo );

        return datas;
    }

    /**
     * 创建数据的View
     * */
    public List<View> createNewsListView( List<BaseKeyVauleInfo> typeVauleInfos){

        List<View> views = new ArrayList<>();

        // Pages are created in the same order as the type entries, so index i of listViews matches
        // index i of typeDatas.
        for( int i = 0; i < typeVauleInfos.size(); i++ ){

            NewsListView newsListView = new NewsListView( this );

            newsListView.setVauleInfo( typeVauleInfos.get( i ) );

            views.add( newsListView );
        }

        return views;
    }

    public void initViewPagerData(){

        tabViews = createTabIndicator( typeDatas );

        viewPageViewHelp = new ViewPageViewHelp();

        // Starts on page 0 and registers this activity for the setSelected and onSelectedPage
        // callbacks.
        viewPageViewHelp.bindPagerToTabs( viewPager , listViews , tabViews , 0 , this);

    }

    /**
     * 创建Tab
     * */
    private List<View> createTabIndicator( List<BaseKeyVauleInfo> typeVauleInfos ){

        List<View> tabViews = new ArrayList<>();

        // Reads listViews, so createNewsListView must run first; earlier indicators are removed so
        // a rebuild does not duplicate them.
        int count = listViews.size();

        if( null != mLayoutTab && mLayoutTab.getChildCount() > 0 ){

            mLayoutTab.removeAllViews();
        }

        // Indicators are made only for two or more pages; with one page an empty list is returned.
        if( count > 1 ){

            for( int i = 0; i < count; i++ ) {

                tabViews.add( createTabIndicationView( typeVauleInfos.get( i ).name ) );
            }

        }

        return tabViews;
    }

    /**
     * 创建指示
     * */
    private View createTabIndicationView( String name ){

        View view = LayoutInflater.from( this ).inflate( R.layout.news_viewpager_tab_item , null );

        TextView text = view.findViewById( R.id.tv_tab_item );

        text.setText( name );

        // A width of 0 with weight 1.0 gives each tab an equal share of the indicator row.
        mLayoutTab.addView(text,
                new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        return view;
    }

    /**
     * 设置选中
     * */
    @Override
    public void setSelected( View view , int position , boolean selected ) {

        // The view is cast to TextView, so each tab view must be one; selected tabs turn red, all
        // others gray.
        view.setSelected( selected );

        if (selected) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.color_home_red));
        } else {
            ((TextView) view).setTextColor(getResources().getColor(R.color.color_gray_99));
        }
    }

    @Override
    public void onSelectedPage( View view , int currentPosition ) {

        // Stores the new index first, because refreshData looks up the page and its type entry by
        // currentPosition.
        this.currentPosition = currentPosition;

        refreshData();
    }

    /**
     * Changes the type entry in place, so the same object in typeDatas keeps the last keyword;
     * then the page is given that entry and asked to load.
     */
    private void refreshData(){

        NewsListView newsListView = (NewsListView )listViews.get( currentPosition );

        BaseKeyVauleInfo vauleInfo = typeDatas.get( currentPosition );

        vauleInfo.keyword = getKeyword();
        vauleInfo.collect = "1";

        newsListView.setVauleInfo( vauleInfo );
        newsListView.requestData();

    }

    /**
     * Same setup as refreshData, but the page is reset instead of asked to request data.
     */
    private void resetData(){

        NewsListView newsListView = (NewsListView )listViews.get( currentPosition );

        BaseKeyVauleInfo vauleInfo = typeDatas.get( currentPosition );

        vauleInfo.keyword = getKeyword();
        vauleInfo.collect = "1";

        newsListView.setVauleInfo( vauleInfo );
        newsListView.resetData();

    }
}
