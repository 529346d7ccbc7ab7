package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.webkit.WebView;

/** The FN layer's web view: a WebView whose pages the FN JS bridge (AbsFNWebViewClient) serves. */
public class FNWebView extends WebView {

    public FNWebView(Context context) {
        super(context);
    }
}
