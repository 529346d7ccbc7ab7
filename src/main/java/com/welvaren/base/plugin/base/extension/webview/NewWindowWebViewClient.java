/*
 * Decides, for a WebView shown as a separate window, which URLs are handled in the app instead of
 * being loaded in the page. On Lollipop and newer, a close link closes the whole web screen and a
 * store link is handed to whatever app takes it. Both are consumed. Every other URL, and every URL
 * on older versions, returns false so the WebView loads it itself.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvaren.utils.Ut;

//创建新窗口打开为独立窗口的时候进行拦截
class NewWindowWebViewClient extends WebViewClient {
	private final WelvarenWebViewActivity webViewActivity;

	NewWindowWebViewClient(WelvarenWebViewActivity webViewActivity) {
		this.webViewActivity = webViewActivity;
	}

	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
		// The request-based overload only forwards to the string overload, so both paths share one
		// rule set; a missing URL becomes an empty string, which matches no prefix and is loaded
		// normally.
		return shouldOverrideUrlLoading(webView, request.getUrl() != null ? request.getUrl().toString() : "");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Below Lollipop the checks are skipped completely, so even a close or store link is left
		// for the WebView to load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Ut.logBaseI("43_welvarenWebActivity", "onNewWindow shouldOverrideUrlLoading："+url);
			if (url.startsWith("welvaren://close")){
				webViewActivity.closeWebView();
				return true;
			}
			if (url.startsWith("market://details")){
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				// If no activity accepts the store link, the failure is dropped and the URL is
				// still consumed, so the page stays where it was.
				try{
					WelvarenWebViewActivity.getHostActivity(webViewActivity).startActivity(intent);
				}catch (Exception e){}
				return true;
			}
		}
		return false;
	}
}
