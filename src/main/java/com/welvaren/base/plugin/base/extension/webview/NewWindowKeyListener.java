/*
 * Back-key handler for a WebView shown as a separate window, reading and changing the host's
 * window state only through the activity's static accessors. On a back key-down it steps back in
 * the top WebView's history when it has any. Otherwise it destroys the top WebView and makes the
 * previous one the content view, if there is one. Any other key or action returns false, so normal
 * handling goes on.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.view.KeyEvent;
import android.view.View;

class NewWindowKeyListener implements View.OnKeyListener {
	private final WelvarenWebViewActivity webViewActivity;

	NewWindowKeyListener(WelvarenWebViewActivity webViewActivity) {
		this.webViewActivity = webViewActivity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if (WelvarenWebViewActivity.getTopWebView(webViewActivity) != null && WelvarenWebViewActivity.getTopWebView(webViewActivity).canGoBack()) {
					WelvarenWebViewActivity.getTopWebView(webViewActivity).goBack();
				} else {
					WelvarenWebViewActivity.destroyWebView(webViewActivity, WelvarenWebViewActivity.getTopWebView(webViewActivity));

					if (WelvarenWebViewActivity.getPreviousWebView(webViewActivity) != null) {
						WelvarenWebViewActivity.showWebView(webViewActivity, WelvarenWebViewActivity.getPreviousWebView(webViewActivity));
					}
				}
				// Back is always consumed here, even when neither WebView exists, so the host's
				// own back handling never runs for this view.
				return true;
			}
		}

		return false;
	}
}
