package com.lanvelor.common.fromfn.web.base.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web view's client that first lets the subclass put its JS functions into the view. */
public abstract class AbsFNWebViewClient extends WebViewClient {

    public AbsFNWebViewClient(WebView webView) {
        onAddFuncWrapper(new FNJSSetter(webView));
    }

    public abstract void onAddFuncWrapper(FNJSSetter wrapper);
}
