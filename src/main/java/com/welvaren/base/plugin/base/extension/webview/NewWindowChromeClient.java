/*
 * Chrome client for a WebView shown as a separate window that reacts only to the page closing that
 * window. It first puts the host activity's root layout back as the content view, but only while a
 * top WebView is recorded. It then destroys that top WebView through the activity's static
 * accessors.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewWindowChromeClient extends WebChromeClient {
	private final WelvarenWebViewActivity webViewActivity;

	NewWindowChromeClient(WelvarenWebViewActivity webViewActivity) {
		this.webViewActivity = webViewActivity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		if (WelvarenWebViewActivity.getTopWebView(webViewActivity) != null) {
			WelvarenWebViewActivity.getHostActivity(webViewActivity).setContentView(WelvarenWebViewActivity.getRootLayout(webViewActivity));
		}
		WelvarenWebViewActivity.destroyWebView(webViewActivity, WelvarenWebViewActivity.getTopWebView(webViewActivity));
	}
}
