package com.lanvelor.common.fromfn.web.base.web;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import java.util.Collection;

/** Puts JS functions into a web view: each wrapper's @JavascriptInterface methods under its name. */
public class FNJSSetter {

    /** One group of functions a page calls as window.<name>.<method>(...). */
    public interface FuncWrapper {
        String getName();
    }

    private final WebView mWebView;

    public FNJSSetter(WebView webView) {
        mWebView = webView;
    }

    public void addFuncWrappers(Collection<? extends FuncWrapper> wrappers) {
        for (FuncWrapper wrapper : wrappers) {
            addFuncWrapper(wrapper);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addFuncWrapper(FuncWrapper wrapper) {
        mWebView.addJavascriptInterface(wrapper, wrapper.getName());
    }
}
