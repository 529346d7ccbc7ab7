/*
 * Closes the H5 payment page's loading dialog once progress reaches 100.
 */
package com.tordetix.nsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * H5支付页加载完成后关闭加载框
 */
class H5WebChromeClient extends WebChromeClient {
    final NsdkH5WebView page;

    H5WebChromeClient(NsdkH5WebView page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The dialog may be null; H5WebViewClient also dismisses it when the page finishes.
        if (newProgress == 100 && page.h5ProgressDialog != null) {
            page.h5ProgressDialog.dismiss();
        }
    }
}
