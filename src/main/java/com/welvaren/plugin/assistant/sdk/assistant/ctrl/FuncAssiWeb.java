/*
 * Lets the assistant's web pages close their dialog. getName gives the name a page reaches this
 * object by, and close moves to the main thread before calling NoticeWebController.closeWeb.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

/** The assistant web dialog's JS functions: window.assiWeb.close() closes the dialog. */
public class FuncAssiWeb implements FNJSSetter.FuncWrapper {

    @Override
    public String getName() {
        return "assiWeb";
    }

    @JavascriptInterface
    public void close() {
        // JavaScript interface calls arrive on a WebView background thread, but the dialog has to
        // be closed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NoticeWebController.closeWeb();
            }
        });
    }
}
