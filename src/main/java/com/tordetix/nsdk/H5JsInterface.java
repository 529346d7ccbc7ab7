/*
 * JavaScript bridge for the H5 payment page. The page reports its chosen pay type and its result;
 * the result is mapped to an SDK pay callback, then the page closes.
 */
package com.tordetix.nsdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * H5支付页的JS桥（window.webview）：页面告知支付方式（12支付宝，13微信）和支付结果（200成功，201失败，203取消）
 */
class H5JsInterface {
    final NsdkH5WebView page;
    final Context context;

    H5JsInterface(NsdkH5WebView page, Context context) {
        this.page = page;
        this.context = context;
    }

    @JavascriptInterface
    public void setPayType(String type) {
        page.type = type;
    }

    @JavascriptInterface
    public void payResult(String code) {
        // 200 maps to 30 and 203 to 32; any other code, 201 and null included, maps to 31.
        if ("200".equals(code)) {
            page.nsdk.onPayCallback(30, "支付成功");
        } else if ("203".equals(code)) {
            page.nsdk.onPayCallback(32, "支付取消");
        } else {
            page.nsdk.onPayCallback(31, "支付失败");
        }
        // The page closes after any result.
        page.finish();
    }
}
