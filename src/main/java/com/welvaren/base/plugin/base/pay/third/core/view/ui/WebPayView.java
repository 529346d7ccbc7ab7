/*
 * Builds a pay screen in code: a 48 dp title bar with a close icon on the left and a centred
 * title, and under it a web view that takes the rest of the height. A caller sets its listeners
 * and then calls load, which turns on JavaScript, adds the bridge object under JS_BRIDGE when one
 * is given, and opens the URL. While the page navigates, a URL whose query has resultCode is
 * caught instead of loaded, and its query goes to the pay-return listener as a JSON object. The
 * close icon does nothing until setOnCloseListener gives it a listener.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A gateway's pay page: a title bar with a close button over a web view. */
public class WebPayView extends LinearLayout {

    private final TextView titleText;
    private final ImageView closeButton;
    private final WebView webView;

    public WebPayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        RelativeLayout titleBar = new RelativeLayout(context);
        // The bar's height is 48 dp turned into pixels, so on a density of 2.0 it is 96 px.
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 48)));
        closeButton = new ImageView(context);
        closeButton.setImageDrawable(ResourceLoader.getDrawable("ic_close.png"));
        // The close icon is a 12 dp square, 24 dp in from the bar's left edge and centred
        // vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DensityUtils.dip2px(context, 24);
        titleBar.addView(closeButton, params);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, params);
        webView = new WebView(context);
        // A height of 0 with weight 1 makes the web view fill whatever height the title bar
        // leaves.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The name the pay page's script reaches load's jsBridge by. */
    public static final String JS_BRIDGE = "WebPayBridge";

    /**
     * This field is read when each navigation happens, not when load runs, so a listener set after
     * load still catches the return URL. While it is null, every URL loads normally.
     */
    private OnPayReturnListener payReturnListener;

    /** A page that ends by going to a return URL with resultCode in its query (e.g. resultCode, paymentId, resultMessage). */
    public interface OnPayReturnListener {
        void onPayReturn(JSONObject callbackInfo);
    }

    public void setOnPayReturnListener(OnPayReturnListener listener) {
        payReturnListener = listener;
    }

    public void load(Context context, String url, String title) {
        load(context, url, title, null);
    }

    /** jsBridge: an object whose @JavascriptInterface methods the page may call, or null. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void load(Context context, String url, String title, Object jsBridge) {
        titleText.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, JS_BRIDGE);
        }
        // Each load call puts in a new client, which replaces the one from the call before.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String next) {
                Uri uri = Uri.parse(next);
                // isOpaque is checked before getQueryParameter because Uri.getQueryParameter
                // throws on opaque URIs such as mailto: ones. Returning false lets the web view
                // load the URL itself.
                if (payReturnListener == null || uri.isOpaque() || uri.getQueryParameter("resultCode") == null) {
                    return false;
                }
                JSONObject info = new JSONObject();
                // Every query value is copied as a string. For example, ?resultCode=0&paymentId=7
                // gives {"resultCode":"0","paymentId":"7"}. For a name that appears twice,
                // getQueryParameter gives the first value.
                for (String name : uri.getQueryParameterNames()) {
                    try {
                        info.put(name, uri.getQueryParameter(name));
                    } catch (JSONException ignored) {
                    }
                }
                payReturnListener.onPayReturn(info);
                // Returning true stops the web view from loading the return URL.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
