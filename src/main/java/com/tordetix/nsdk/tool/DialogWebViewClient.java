/*
 * Page client for WebViewDialog that checks the current address on every resource load and page
 * start. It dismisses the dialog when the address begins with dismissUrl; otherwise it lets the
 * load continue, and it shows the progress bar when a page starts.
 */
package com.tordetix.nsdk.tool;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {
    final WebViewDialog dialog;

    DialogWebViewClient(WebViewDialog dialog) {
        super();
        this.dialog =  dialog;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i(dialog.tag, "onLoadResource: "+view.getUrl() + ", url:" + url);
        // Tests the WebView's current address, not the resource url passed in, so the dialog
        // closes as soon as the view reports an address under the dismiss prefix.
        if(view.getUrl().startsWith(dialog.dismissUrl)){
            dialog.dismiss();
        }else{
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(dialog.tag, "onPageStarted, getUrl: "+view.getUrl() + ", url:" + url);
        if(view.getUrl().startsWith(dialog.dismissUrl)){
            dialog.dismiss();
        }else{
            dialog.progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }
}
