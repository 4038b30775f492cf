/*
 * Runs the video consult through a VideoPresenter. The screen supplies a large and a small
 * container and two video views it creates itself, and the presenter gets all four through the
 * IView getters. The presenter joins using the reservation id from the intent. addLocal tracks the
 * small-window state and flips on each tap of that window. Hanging up calls leave and finishes,
 * and onDestroy calls leave again before destroying the presenter.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dj.health.R;
import com.dj.health.operation.inf.IVideoContract;
import com.dj.health.operation.presenter.VideoPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video consult of a reservation: the doctor large, the user small; a tap on the small window
 * swaps them; hang up leaves the room.
 */
public class NewVideoConsultActivity extends BaseActivity implements IVideoContract.IView, View.OnClickListener {
    public static final String DATA_RESERVATION_ID = "data_reservation_id";

    private LinearLayout largeView;
    private LinearLayout smallView;
    private TXCloudVideoView localView;
    private TXCloudVideoView remoteView;
    private VideoPresenter presenter;
    /**
     * true at start; each tap on the small window flips it and passes the new value to
     * switchSmallWindow.
     */
    private boolean addLocal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_consult);
    }

    @Override
    public void initView() {
        largeView = findViewById(R.id.large_view);
        smallView = findViewById(R.id.small_view);
        // These video views are created in code, not found in the layout; the presenter reaches
        // them through getLocalPreviewView and getRemoteView.
        localView = new TXCloudVideoView(this);
        remoteView = new TXCloudVideoView(this);
    }

    @Override
    public void initData() {
        presenter = new VideoPresenter(this, this);
        // The reservation id comes from the intent, and the second argument is always "0" from
        // this screen.
        presenter.bindData(getIntent().getStringExtra(DATA_RESERVATION_ID), "0");
        // join follows bindData, so the reservation id is bound before joining.
        presenter.join();
    }

    @Override
    public void initListener() {
        smallView.setOnClickListener(this);
        findViewById(R.id.btn_leave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.small_view) {
            addLocal = !addLocal;
            presenter.switchSmallWindow(addLocal);
        } else if (v.getId() == R.id.btn_leave) {
            // Leaving and then finishing means onDestroy calls leave a second time.
            presenter.leave();
            finish();
        }
    }

    @Override
    public void showFullScreenView(boolean full) {
        // full=true hides the small window; false shows it again.
        smallView.setVisibility(full ? View.GONE : View.VISIBLE);
    }

    @Override
    public LinearLayout getLargeView() {
        return largeView;
    }

    @Override
    public LinearLayout getSmallView() {
        return smallView;
    }

    @Override
    public TXCloudVideoView getLocalPreviewView() {
        return localView;
    }

    @Override
    public TXCloudVideoView getRemoteView() {
        return remoteView;
    }

    @Override
    protected void onDestroy() {
        presenter.leave();
        presenter.onDestory();
        super.onDestroy();
    }
}
