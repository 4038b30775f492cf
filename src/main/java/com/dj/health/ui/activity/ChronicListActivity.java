/*
 * Shows the medication-application list, with a filter bar (patient, type, start date, end date),
 * pull-to-refresh and an apply button. A ChronicListPresenter does the work: the activity forwards
 * every click and refresh to it and gives it the adapter, refresh layout and filter-bar view
 * through the IView getters. The presenter writes the chosen filter values back through the
 * setters and highlights the active filter through refreshSelectUI. The presenter is created in
 * initData and released in onDestroy, and the back key is held until the presenter reports its
 * check completed.
 */
package com.dj.health.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.ChronicListAdapter;
import com.dj.health.operation.inf.IChronicListContract;
import com.dj.health.operation.presenter.ChronicListPresenter;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * 申请列表
 */
public class ChronicListActivity extends BaseActivity implements View.OnClickListener,IChronicListContract.IView {

    private TextView tvTitle,btnBack;
    private SwipeRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private ChronicListAdapter adapter;
    private LinearLayout layoutSort;
    private RelativeLayout btnSelectStatus, btnSelectPatient, btnSelectDate;
    private TextView tvSelectStatus,tvSelectPatient, tvSelectStartDate, tvSelectEndDate;
    private Button btnApply;

    /**
     * Created in initData; the click and refresh listeners call it, so it must be set before any
     * of them fire.
     */
    private IChronicListContract.IPresenter presenter;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_chronic_list );
    }



    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // The activity is passed as both arguments; subscribe runs before the first bindData,
        // which is given an empty string.
        presenter = new ChronicListPresenter( this , this );

        presenter.subscribe();

        presenter.bindData( "" );



    }

    @Override
    public void initView() {

        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("申请记录");
        layoutRefresh = findViewById(R.id.layout_refresh);
        Util.setRefreshColor( layoutRefresh );
        // The filter bar container (layout_time); getDropDownView hands it to the presenter.
        layoutSort = findViewById(R.id.layout_time);
        btnSelectStatus = findViewById(R.id.btn_select_status);
        tvSelectStatus = findViewById(R.id.tv_select_status);
        btnSelectPatient = findViewById(R.id.btn_select_patient);
        tvSelectPatient = findViewById(R.id.tv_select_patient);
        btnSelectDate = findViewById(R.id.btn_select_time);
        tvSelectStartDate = findViewById(R.id.tv_start_time);
        tvSelectEndDate = findViewById(R.id.tv_end_time);
        btnApply = findViewById(R.id.btn_apply);

        recyclerView = findViewById( R.id.recycler_view );

        LinearLayoutManager manager = new LinearLayoutManager( this,
                LinearLayoutManager.VERTICAL,
                false );

        recyclerView.setLayoutManager( manager );

        adapter = new ChronicListAdapter();

        // The adapter is bound to the RecyclerView before the empty view is set, and load-more is
        // off, so scrolling to the end starts no paging and new rows come through presenter
        // refreshes.
        adapter.bindToRecyclerView( recyclerView );

        adapter.setEmptyView( createEmptyView() );

        adapter.setEnableLoadMore( false );

        recyclerView.setAdapter( adapter );




    }

    /**
     * Builds the placeholder shown when the adapter has no rows. It is inflated without a parent,
     * so the layout params on the root of view_empty are not applied.
     */
    private View createEmptyView(){

        View view = LayoutInflater.from( this ).inflate( R.layout.view_empty , null );

        TextView textEmpty = view.findViewById( R.id.tv_empty_text );

        ImageView iconEmpty = view.findViewById( R.id.iv_empty_icon );

        textEmpty.setText( "暂无配药申请" );
        iconEmpty.setImageResource( R.drawable.icon_no_medicals );

        return view;
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {

        btnBack.setOnClickListener(this);
        tvSelectStartDate.setOnClickListener(this);
        tvSelectEndDate.setOnClickListener(this);
        btnSelectStatus.setOnClickListener(this);
        btnSelectPatient.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        // A pull-down delegates to presenter.refreshData; the presenter reaches layoutRefresh
        // through getRefreshLayout.
        layoutRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        presenter.refreshData();

                    }
                } );

    }

    @Override
    public void onClick(View v) {
        // Each filter control and the apply button only forwards to the presenter; btn_back closes
        // the screen directly.
        switch (v.getId()){
            case R.id.btn_select_patient :  /** 选择患者*/
                presenter.clickSelectPatient();
                break;
            case R.id.btn_select_status :   /** 选择类型*/
                presenter.clickSelectType();
                break;
            case R.id.tv_start_time :       /** 选择开始日期*/
                presenter.clickSelectStartDate();
                break;
            case R.id.tv_end_time :         /** 选择结束日期*/
                presenter.clickSelectEndDate();
                break;
            case R.id.btn_apply :           /** 申请*/
                presenter.clickApply();
                break;
            case R.id.btn_back :
                finish();
                break;
        }
    }

    @Override
    public ChronicListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setPatient( String info ) {

        tvSelectPatient.setText(info);

    }

    @Override
    public void setEndDate( String data ) {

        tvSelectEndDate.setText(data);

    }

    @Override
    public void setStartDate( String date ) {

        tvSelectStartDate.setText(date);

    }

    @Override
    public void setType( String info ) {

        tvSelectStatus.setText(info);

    }

    @Override
    public View getDropDownView() {

        return layoutSort;
    }

    /**
     * Marks the opened filter: index 0 is patient, 1 type, 2 start date, 3 end date, and a label
     * turns red only when its index matches and isCollapse is true. For example position 2 with
     * isCollapse true turns the start date red and the other three black; with isCollapse false
     * all four are black.
     */
    @Override
    public void refreshSelectUI( int position, boolean isCollapse ) {

        Resources resources = getResources();

        int textColorBlack = resources.getColor(R.color.color_black);

        int textColorRed = resources.getColor( R.color.color_home_red );

        tvSelectPatient.setTextColor( position == 0 && isCollapse
                ? textColorRed
                : textColorBlack );

        tvSelectStatus.setTextColor( position == 1 && isCollapse
                ? textColorRed
                : textColorBlack );

        tvSelectStartDate.setTextColor( position == 2 && isCollapse
                ? textColorRed
                : textColorBlack );

        tvSelectEndDate.setTextColor( position == 3 && isCollapse
                ? textColorRed
                : textColorBlack );

    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {

        return layoutRefresh;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the superclass teardown so the presenter is released while the
        // activity is still intact.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event ) {

        // While presenter.isCheckCompleted is false, the method returns false without calling the
        // superclass, so the back key does not close the screen; other keys always take the
        // default path.
        if( keyCode == KeyEvent.KEYCODE_BACK ){

            if( presenter.isCheckCompleted() ){

                return super.onKeyDown( keyCode , event );
            }

            return false;
        }

        return super.onKeyDown( keyCode , event );
    }

    @Override
    public void onPointerCaptureChanged( boolean hasCapture ) {}
}
