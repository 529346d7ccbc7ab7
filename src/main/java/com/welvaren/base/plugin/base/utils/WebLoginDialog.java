/*
 * Shows a web page in a dialog and turns the URLs it navigates to into login results. The
 * constructor builds a title bar with a close button, a thin progress bar and a WebView; show
 * attaches that tree, sets the title and loads the start URL. PageClient inspects every link the
 * page follows. Redirect-site URLs go through handleRedirectResult to onComplete, onCancel or
 * onWelvarenException on the listener, some schemes go to other apps or are dropped, and anything
 * else loads in place. release stops the page, clears cache and cookies and dismisses the dialog.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.LoginLayoutIds;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.common.ThirdTokens;
import com.welvaren.third.twitter.TwitterEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlEncoder;

public class WebLoginDialog {

    private Context context;
    private String url = null;
    private WelvarenDialogListener listener = null;
    private FrameLayout rootLayout;
    private FrameLayout titleLayout;
    private TextView titleView;
    private WebView webView;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    /**
     * Set once an error page has been shown. From then on Back no longer walks the page history.
     */
    private boolean loadFailed = false;
    /**
     * Chooses in handleRedirectResult between a toast and an exception passed to the listener; it
     * starts false.
     */
    private boolean isBinding = false;
    /**
     * Set in the constructor from whether screen width exceeds height, so a square screen counts
     * as portrait.
     */
    private boolean isLandscape = true;
    private Button closeButton = null;
    /**
     * When true, a Back press that cannot go back in history closes the dialog through release.
     */
    private boolean dismissOnBack = false;
    /**
     * Close-button images, loaded on the first addCloseButton call and reused afterwards.
     */
    private Drawable normalButtonBg = null;
    private Drawable pressedButtonBg = null;

    /**
     * Builds the whole view tree up front; nothing appears until show.
     */
    public WebLoginDialog(Context context, String url, WelvarenDialogListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;
        dismissOnBack = false;

        // The dialog ignores cancel requests, so Back acts only through the key listener below.
        dialog = DialogFactory.createDialog(context, "Animation", "android");
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back (on its key down only) first walks the page history; after a load error it
                // stops doing so and only dismissOnBack can close the dialog.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack() && !loadFailed) {
                    loadFailed = false;
                    webView.goBack();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && dismissOnBack) {
                    // Uses release rather than a plain dismiss, so the page also stops and cache
                    // and cookies are cleared.
                    release();
                    return true;
                }
                // Returning false for key-ups and other keys leaves them to the dialog, which,
                // being non-cancelable, does not close on Back by itself.
                return false;
            }
        });

        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A fixed pixel size taken from the screen at construction time. A later rotation does not
        // resize the content.
        contentLayoutParams.width = DensityUtils.getScreenWidth(context);
        contentLayoutParams.height = DensityUtils.getScreenHeight(context);

        if (DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(context)) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentLayoutParams);

        titleLayout = new FrameLayout(context);
        Drawable titleMainBg = ResourceLoader.getDrawable("pay_title_main_v.jpg");
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        titleParams.width = DensityUtils.getScreenWidth(context);
        titleParams.height = DensityUtils
                .dip2px(context, 43.0F);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setPadding(0, 0, 0, 0);
        titleLayout.setBackgroundDrawable(titleMainBg);

        contentLayout.addView(titleLayout);

        TextView tv = new TextView(context);
        boolean isJP = "jp".equals(LanguageUtil.getCurrentLanguage());
        // The custom font is applied only when the current language is "jp". Any failure to load
        // it is ignored, and the default font stays.
        if (isJP) {
            try {
                BitmapUtils.setFont(context, tv, "SawarabiGothic-Regular.ttf");
            } catch (Exception e) {
            }
        }
        FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(titleViewParams);
        tv.setGravity(Gravity.CENTER);
        int titleFontSize = DensityUtils
                .dip2px(context, 20.0F);
        // The size is given in pixels because it was already converted from dp, so the text is not
        // scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
        tv.setTextColor(LoginLayoutIds.textColor);
        tv.setText("");

        tv.getPaint().setFakeBoldText(true);
        this.titleView = tv;
        titleLayout.addView(this.titleView);

        // loading进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // These params are AbsoluteLayout ones inside a LinearLayout, which keeps only their width
        // and height. The x and y values are dropped, leaving a full-width bar three pixels high.
        progressBar.setLayoutParams(
                new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 3, 0, 0));
        // Starts at 1 out of the default maximum of 100, until the first progress callback
        // replaces it.
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.addView(progressBar);

        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled for the pages. Saving passwords and form data is disabled, so the
        // WebView does not store what is typed into login forms.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // All three handlers are inner classes and read this dialog's fields: progressBar,
        // loadFailed, listener and context.
        webView.setWebViewClient(new PageClient());
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Added last with fill-parent height, so it takes the space left below the title bar and
        // the progress bar.
        contentLayout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        rootLayout.addView(contentLayout);

        // Must run after titleLayout is created, because the button is added to it.
        addCloseButton();
    }

    // 停止加载、清理缓存和 cookie，并关闭 dialog
    protected void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);

            // createInstance must precede CookieSyncManager.getInstance, which fails if no
            // instance exists. removeAllCookie clears every cookie held by the app's WebViews, not
            // only this page's.
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            // Nulling the bar makes the page and progress callbacks skip it from then on, since
            // each of them checks for null first.
            progressBar = null;
        }

        // The guard lets release run more than once without dismissing twice.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    private void addCloseButton() {
        Button closeBtn = new Button(context);
        // 按钮背景资源只加载一次
        if (normalButtonBg == null) {
            normalButtonBg = ResourceLoader.getDrawable("pay_btn_back.png");
            pressedButtonBg = ResourceLoader.getDrawable("pay_btn_back_pressed.png");
        }

        Drawable selector = ResourceLoader.getSelectorDrawable(normalButtonBg,
                pressedButtonBg);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                DensityUtils.dip2px(context, 60.0F),
                DensityUtils.dip2px(context, 30.0F));
        closeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeParams.rightMargin = DensityUtils.dip2px(context, 13.0F);
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setBackgroundDrawable(selector);
        closeBtn.setText(StringResources.getString("關閉"));
        closeBtn.setTextColor(LoginLayoutIds.textColor);

        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setPadding(0, 0, 0, 0);

        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 13.0F));
        this.closeButton = closeBtn;
        closeBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses. The page keeps its state, cookies stay in
                // place, and no listener method is called.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        titleLayout.addView(closeBtn);
    }

    public void show(String title) {
        // Nothing loads before this point. Each call re-sets the content, shows the dialog,
        // replaces the title and loads the start URL again.
        dialog.setContentView(rootLayout);
        dialog.show();
        titleView.setText(title);
        webView.loadUrl(url);
    }

    /**
     * The Twitter callback URL is recognised by this tag, for example "welvaren" + client id 123
     * gives "welvaren123".
     */
    private String getClientTag() {
        return "welvaren" + AppInfo.getInstance().getClientId();
    }

    private class PageClient extends WebViewClient {

        /**
         * Set when a redirect-site URL is handled, either in handleUrl or in onPageFinished. This
         * lets the later path see that the result was already reported.
         */
        private boolean redirectHandled = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        /**
         * Every link the page follows comes through here. Each branch returns true, so the WebView
         * never navigates on its own, and ordinary URLs are loaded explicitly at the end.
         */
        private boolean handleUrl(WebView view, String url) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Both cookies are set on the target URL before any branch is chosen, including URLs
            // that are then dropped or sent to other apps.
            cookieManager.setCookie(url, "pay_type=android_sdk");
            cookieManager.setCookie(url, "token=");

            Ut.logBaseI("shouldOverrideUrlLoading:" + url);

            // The checks run in this order and the first match wins. A redirect-site URL that also
            // contains the client tag is therefore handled as a redirect, not as a Twitter
            // callback.
            if (url.startsWith(NetConfig.sRedirectSite)) {
                // 重定向 认证取消或者成功
                redirectHandled = true;
                handleRedirectResult(url);
                release();
                return true;
            } else if (url.equals("welvaren://finish_web_pay")) {
                release();
                return true;
            } else if (url.contains("alipays://platformapi")) {
                return true;
            } else if (url.contains("www.google.com/gmail/about/new/")) {
                return true;
            } else if (url.startsWith("market://details?")) {
                // If the store app is not installed, getLaunchIntentForPackage returns null. The
                // call below then throws and the toast is shown instead. The dialog is released in
                // both cases.
                try {
                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.android.vending");
                    intent.setComponent(
                            new ComponentName("com.android.vending",
                                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "you need install google play",
                            Toast.LENGTH_SHORT).show();
                }
                release();
                return true;
            } else if (url.startsWith("intent://")) {
                // The dialog stays open after the intent URL is handed on.
                UrlEncoder.openIntentUrl(context, url);
                return true;
            } else if (url.contains(getClientTag())) {
                // 获取到twitter 回调，处理token逻辑
                Ut.logBaseI("获取twitter token url：" + url);
                ThirdTokens tokens = TwitterEntry.getInstance().getTokens(url);
                // When no tokens are found, empty strings are passed on rather than null.
                String token = "";
                String verifyToken = "";
                if (tokens != null) {
                    token = tokens.get("twitterToken");
                    verifyToken = tokens.get("twitterVerifyToken");
                }
                // This result goes to the login adapter, not to this dialog's listener.
                BaseLoginAdapterImpl.getInstance().twitterLogin(token, verifyToken);
                release();
                return true;
            } else if (url.contains("user/apple/login_with_token")) {
                // apple 登录回调此url
                if (url.contains("#error")) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    release();
                } else {
                    Bundle result = Ut.parseUrl(url);
                    if (listener != null) {
                        listener.onComplete(result);
                    }
                    release();
                }
                return true;
            } else if (url.startsWith("https://twitter.app.link")) {
                // 拦截该跳转，改为打开客服地址
                if (!Ut.isStringEmpty(WelvarenLocalConfig.sCustomerUrl)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WelvarenLocalConfig.sCustomerUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return true;
            }

            // Loading through the view keeps every other page inside this dialog.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Ut.logBaseE("webivew onReceivedError errorCode:" + errorCode +
                    ",description" + description + ",failingUrl:" + failingUrl);
            // The message page replaces the failed page in this WebView. Setting loadFailed
            // afterwards stops Back from going back in history toward the failed URL.
            loadHtmlContent(StringResources.getString("數據加載失敗，請稍後再試..."), webView);
            loadFailed = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("on page start");

            // Shows the bar again for a new page after an earlier finish or a 100% progress update
            // hid it.
            if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            System.out.println("on page finished");

            Ut.logBaseI("webview onPageFinished:" + url);
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            // Catches redirect URLs that were never intercepted in handleUrl, such as a start URL
            // loaded directly by show. redirectHandled stops a result that was already reported
            // from being reported again.
            if (url.startsWith(NetConfig.sRedirectSite)) {
                if (redirectHandled) {
                    return;
                }
                redirectHandled = true;
                handleRedirectResult(url);
                release();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding, whatever the error
            // type.
            handler.cancel();
        }
    }

    private void loadHtmlContent(String tips, WebView webView) {
        // The message is passed through StringResources.getString again before being placed in the
        // page.
        if (tips != null && webView != null) {
            // Giving utf-8 both in the meta tag and as the encoding argument keeps non-ASCII
            // messages intact. The style rule removes default margins around the text.
            webView.loadDataWithBaseURL("about:blank",
                    "<html><head><meta http-equiv='Content-Type' "
                            + "content='text/html; charset=utf-8'/>"
                            + "<style>html,body,a,img{margin:0;padding:0}</style><body>"
                            + StringResources.getString(tips) + "</body></html>",
                    "text/html", "utf-8", null);
        }
    }

    /**
     * Files are not saved inside the app. The URL is handed to whatever app handles ACTION_VIEW,
     * and any failure, such as no such app, is silently dropped.
     */
    private class DownloadHandler implements DownloadListener {
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (context != null) {
                    context.startActivity(downloadIntent);
                }
            } catch (Exception e) {
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println("当前进度为：" + newProgress);
            // Negative values are ignored. Any other value shows and updates the bar, and 100
            // hides it again; for example, 40 followed by 100 leaves the bar hidden.
            if (newProgress < 0) {
            } else if (progressBar != null) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            if (newProgress == 100 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the error and error_code values from the Bundle built from the URL. With neither
     * present the call is a success. An error of access_denied means cancel, whatever the code.
     * Anything else is an error whose code defaults to 1000; for example, error=server_error with
     * no code gives code 1000 when not binding. The listener reference is dropped at the end.
     */
    private void handleRedirectResult(String url) {
        Bundle result = Ut.parseUrl(url);
        String error = result.getString("error");
        String errorCode = result.getString("error_code");
        if (error == null && errorCode == null) {
            listener.onComplete(result);
        } else if (error != null && (error.equals("access_denied"))) {
            listener.onCancel();
        } else {
            if (errorCode == null) {
                errorCode = "1000";
            }
            if (isBinding) {
                // In binding mode only a toast appears and the listener hears nothing. Code 1100
                // gets its own message, and any other code shows the raw error text.
                if ("1100".equals(errorCode)) {
                    Toast.makeText(context, StringResources.getString("第三方帳號已登錄，不能用於綁定."),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            } else {
                listener.onWelvarenException(new WelvarenException(error, Integer.parseInt(errorCode)));
            }
        }
        listener = null;
    }
}
