/*
 * Chrome client for WebViewDialog that closes the dialog once the page address starts with the
 * dialog's dismiss prefix. Otherwise it drives the progress bar: hidden at 99 or above, and shown
 * and updated through the dialog's handler below that.
 */
package com.tordetix.nsdk.tool;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DialogChromeClient extends WebChromeClient {
    final WebViewDialog dialog;

    DialogChromeClient(WebViewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Log.i(dialog.tag, "onProgressChanged, getUrl: "+view.getUrl() + ", url:" + dialog.url);
        // An empty dismissUrl matches every address, because any string starts with the empty
        // string, so the dialog would close on the first progress event.
        if(view.getUrl().startsWith(dialog.dismissUrl)){
            dialog.dismiss();
        }else{
            if (progress >= 99) {
                dialog.progressBar.setVisibility(View.GONE);
            } else {
                if (dialog.progressBar != null) {
                    if(dialog.progressBar.getVisibility() != View.VISIBLE){
                        dialog.progressBar.setVisibility(View.VISIBLE);
                    }
                }

                // The bar value is set by a posted ProgressUpdater, not directly here.
                dialog.handler.post(new ProgressUpdater(this, progress));
            }
            super.onProgressChanged(view, progress);
        }
    }
}
