/*
 * Test screen for a small-window video layout. It joins a session through VideoPresenter using the
 * two LinearLayout containers it exposes as large and small views. Each tap on the small view
 * flips which stream the presenter places there. The presenter leaves the session and is released
 * when the screen is destroyed.
 */
package com.dj.health.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dj.health.R;
import com.dj.health.operation.inf.IVideoContract;
import com.dj.health.operation.presenter.VideoPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 小窗测试页
 */
public class SWVideoTestActivity extends BaseActivity implements View.OnClickListener, IVideoContract.IView{
    private FrameLayout rootView;
    private LinearLayout largeView, smallView;
    /**
     * Starts true and is flipped before each call, so the first tap passes false to
     * switchSmallWindow, the second true, and so on.
     */
    private boolean addLocal = true;
    private VideoPresenter videoPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sw_video_test);
    }

    @Override
    public void initData() {
        // The presenter needs this activity both as context and as the view it fills, and the
        // fixed arguments are bound before join() is called.
        videoPresenter = new VideoPresenter(this, this);
        videoPresenter.bindData("404", "0");
        videoPresenter.join();
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.rootview);
        largeView = findViewById(R.id.large_view);
        smallView = findViewById(R.id.small_view);
    }

    @Override
    public void initListener() {
        smallView.setOnClickListener(this);
    }

    @Override
    public void showFullScreenView(boolean full) {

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
        return null;
    }

    @Override
    public TXCloudVideoView getRemoteView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.small_view){
            // Flip first, then tell the presenter, so the flag and the presenter's small-window
            // choice change together.
            addLocal = !addLocal;
            videoPresenter.switchSmallWindow(addLocal);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter only exists once initData has run, so the null check keeps destroy from
        // failing if setup never got that far; leave() is called before onDestory().
        if (videoPresenter != null){
            videoPresenter.leave();
            videoPresenter.onDestory();
        }
        super.onDestroy();
    }
}
