/*
 * Works with NsdkH5WebView: it hands payment links to their apps and closes the page's loading
 * dialog when loading finishes.
 */
package com.tordetix.nsdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * H5支付页：支付宝（alipays:）和微信（weixin:）的链接交给客户端打开，其余在页面内加载
 */
class H5WebViewClient extends WebViewClient {
    final NsdkH5WebView page;

    H5WebViewClient(NsdkH5WebView page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean alipay = url.startsWith("alipays:");
        if (!alipay && !url.startsWith("weixin:")) {
            // Returning false lets the WebView load ordinary links itself.
            return false;
        }
        if (alipay ? page.checkAliPayInstalled(page) : page.isWxAppInstalled()) {
            page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(page, alipay ? "请先安装支付宝" : "请先安装微信", Toast.LENGTH_SHORT).show();
        }
        // True for both app schemes, so the WebView never loads them, even when the app is missing
        // and only a toast shows.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Dismissed here as well as at full progress, whichever comes first.
        if (page.h5ProgressDialog != null) {
            page.h5ProgressDialog.dismiss();
        }
    }
}
