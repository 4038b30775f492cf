package com.dj.health.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dj.health.R;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.StringUtil;
import com.ha.cjy.common.ui.base.BaseActivity;

import cn.midaza.h5calllibpalmap.JavaScriptCall;
import cn.midaza.h5calllibpalmap.X5WebView;
import rx.Subscriber;
import rx.Subscription;

/**
 * The indoor guide (院内导航): the H5 guide page in an X5WebView with the JS bridge attached
 * (beacons, motion sensors, speech, map apps). Without a page address, the server's guide page is
 * opened.
 */
public class LocationGuideActivity extends BaseActivity {
    public static final String DATA_URL = "data_url";
    /** The guide page among the server's H5 pages (HttpUtil.getHelpUrl). */
    private static final String PAGE_TYPE = "guide";
    /** The BLE engine type of the bridge. */
    private static final int BLE_ENGINE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO};

    private X5WebView webView;
    private JavaScriptCall javaScriptCall;
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_guide);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_guide);
        javaScriptCall = new JavaScriptCall(this, webView, BLE_ENGINE);
    }

    @Override
    public void initData() {
        // beacons need the location permission, speech the record permission
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
        String url = getIntent().getStringExtra(DATA_URL);
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        subscription = HttpUtil.getHelpUrl(PAGE_TYPE).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                webView.loadUrl((String) ((ResultInfo) o).result);
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        javaScriptCall.release();
        super.onDestroy();
    }
}
