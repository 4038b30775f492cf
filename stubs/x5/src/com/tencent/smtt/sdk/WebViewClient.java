// Stand-in for the Tencent X5 browser engine's WebViewClient (not served): the page events a
// com.tencent.smtt.sdk.WebView passes on from the system WebView. By default the WebView loads
// every URL itself and nothing happens on the events.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
