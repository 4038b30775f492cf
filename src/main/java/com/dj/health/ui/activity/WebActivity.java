/*
 * Loads DATA_URL in a WebView with JavaScript enabled and shows DATA_TITLE above it. Back, from
 * either the system key or the on-screen button, first steps back through the page history and
 * leaves the screen only when the history is empty.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseActivity;

/**
 * A web page (help centre, privacy policy, survey...) with its title.
 */
public class WebActivity extends BaseActivity {
    public static final String DATA_TITLE = "data_title";
    public static final String DATA_URL = "data_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(DATA_TITLE));
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in this page, not in a browser
        webView.setWebViewClient(new WebViewClient());
        // The URL is loaded as passed; it is not checked for null.
        webView.loadUrl(getIntent().getStringExtra(DATA_URL));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen button goes through onBackPressed so it gets the same page-history
                // handling as the system key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two back presses return to the first page and a
        // third one closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
