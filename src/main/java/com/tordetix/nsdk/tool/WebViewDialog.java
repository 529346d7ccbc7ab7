/*
 * Full-screen dialog that shows a web page with a horizontal progress bar above it. onCreate
 * builds the layout, configures the WebView, attaches DialogWebViewClient and DialogChromeClient,
 * and loads url. The two clients read tag, url, dismissUrl, progressBar and handler from this
 * dialog and close it when the address begins with dismissUrl. The Back key steps back through
 * page history and dismisses the dialog once there is no history left.
 */
package com.tordetix.nsdk.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewDialog extends Dialog {
    private LinearLayout rootLayout = null;
    private WebView webView = null;
    private Context context = null;
    /**
     * These package-visible fields are shared with the two web clients and ProgressUpdater.
     * progressBar stays null until onCreate runs.
     */
    String tag = "TAG";
    String url = "";
    String dismissUrl = "";
    ProgressBar progressBar = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog.
     */
    Handler handler = new Handler();

    public WebViewDialog(Context pContext, String pUrl, String dismissUrl) {
        super(pContext);
        context = pContext ;
        url = pUrl;
        this.dismissUrl = dismissUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android 5.0 on, the status bar is drawn white with the light-status-bar flag.
        // Earlier versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21表示5.0
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        rootLayout = new LinearLayout(context);
        setContentView(rootLayout);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // fitsSystemWindows pads the content so it is not drawn under the status bar.
        rootLayout.setFitsSystemWindows(true);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The bar is added before the WebView, so it sits on top in the vertical layout.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        rootLayout.addView(progressBar);

        webView = new WebView(context);
        rootLayout.addView(webView);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webView.setBackgroundColor(Color.parseColor("#ffffff"));

        WebSettings ws = webView.getSettings();
        // Local file pages get file access with JavaScript off. Any other address, including an
        // empty one, gets JavaScript on and file access off.
        if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            ws.setJavaScriptEnabled(false);
            ws.setAllowFileAccess(true);
        } else {
            ws.setJavaScriptEnabled(true);
            ws.setAllowFileAccess(false);
        }
        ws.setSupportZoom(true);
        ws.setSavePassword(false);
        ws.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE fetches every page from the network and ignores cached copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSupportMultipleWindows(true);
        //not allow Access file: or Access file://android_assets
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        // Ensures no JavaScript objects are bound under these three names for pages loaded in this
        // view.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");


        // The clients are attached before loadUrl, so the first page-start and progress events
        // reach them.
        webView.setWebViewClient(new DialogWebViewClient(this));
        webView.setWebChromeClient(new DialogChromeClient(this));
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes back in history. Only when there is no history does a non-repeated Back
        // press dismiss the dialog; a held-down key falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show, once the window exists, so the
        // dialog fills the screen. The decor view also gets 14 pixels of top padding.
        super.show();
        //使当前布局宽高填充满屏幕
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0,14,0,0);
        getWindow().setAttributes(lp);
    }
}
