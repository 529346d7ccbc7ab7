package com.tordetix.nsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * onLoadResource only defers to WebViewClient, so resource loading keeps its default behaviour.
 */
class ResourceLoadWebViewClient extends WebViewClient {

    final NSdk sdk;

    ResourceLoadWebViewClient(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
