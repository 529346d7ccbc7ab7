/*
 * Full-screen activity that loads the url intent extra into a WebView built in code, and shows a
 * loading dialog when the load starts. It exposes an H5JsInterface to page JavaScript under the
 * name "webview". The clients in webChrome and webClient both hold this activity. The type field
 * selects pay behaviour: with ALTYPE the back key reports pay cancel code 32, and with WXTYPE each
 * resume calls wxFinished() in the page. onDestroy detaches the clients, destroys the WebView and
 * deletes its cache databases.
 */
package com.tordetix.nsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordetix.nsdk.tool.NSdkLogger;

import java.util.List;

public class NsdkH5WebView extends Activity {

    /**
     * Values that type is compared with in onKeyDown and onResume.
     */
    private static final String ALTYPE = "12";
    private static final String WXTYPE = "13";

    private static final String SUCCESS = "200";
    private static final String FAIL = "201";
    private static final String CANCEL = "203";
    Context context;
    WebView h5WebView;
    String type;
    private String viewUrl = "";
    ProgressDialog h5ProgressDialog;
    protected NSdk nsdk = null;
    private NSdkLogger log = null;
    /**
     * Both clients are built during field initialisation with this activity, before onCreate runs.
     */
    WebChromeClient webChrome = new H5WebChromeClient(this);
    WebViewClient webClient = new H5WebViewClient(this);

    /**
     * This is where h5WebView is created, so onCreate calls it before reading the WebView's
     * settings.
     */
    private LinearLayout createLayout() {
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        h5WebView = new WebView(this);
        h5WebView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mainLayout.addView(h5WebView);
        return mainLayout;
    }

    /**
     * 判断支付宝客户端是否已安装
     *
     * @return 支付宝客户端是否已安装
     */
    final boolean checkAliPayInstalled(Context context) {
        // Resolves an ACTION_VIEW intent for a fixed URI scheme; a non-null component means some
        // installed activity can handle it.
        Uri uri = Uri.parse("alipays://platformapi/startApp?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * Clients are detached and JavaScript is turned off before destroy, so no callback reaches the
     * finishing activity. The view is removed from its parent first, because destroy expects a
     * detached WebView.
     */
    private void clearWebData() {
        h5WebView.setWebChromeClient(null);
        h5WebView.setWebViewClient(null);
        h5WebView.getSettings().setJavaScriptEnabled(false);
        h5WebView.clearCache(true);
        ((ViewGroup) h5WebView.getParent()).removeView(h5WebView);
        h5WebView.destroy();

        // 删除WebView的数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans every installed package for an exact name match and stops at the first hit. It reads
     * the context field, so it only works after onCreate has set that field.
     */
    final boolean isWxAppInstalled() {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageInfo.get(i).packageName.equals("com.tencent.mm")) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    private void loadUrl() {
        // A missing extra leaves viewUrl null, and TextUtils.isEmpty treats null like "", so both
        // cases show the toast and finish the activity.
        if (h5WebView == null || TextUtils.isEmpty(viewUrl)) {
            Toast.makeText(this, "请求支付平台Url失败，请检查网络状况", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            h5WebView.loadUrl(viewUrl);
            h5ProgressDialog = ProgressDialog.show(NsdkH5WebView.this, null, "正在加载...");

            // reload() right after loadUrl asks for the page again immediately after the first
            // load starts.
            h5WebView.reload();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change the activity handles itself reloads the page and opens
        // another loading dialog.
        loadUrl();
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//		设置全屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取intent中传递的数据
        Intent intent = getIntent();
        if (intent != null) {
         viewUrl = intent.getStringExtra("url");
        }

        setContentView(createLayout());

        context = this;

        // nsdk is used later by onKeyDown to report a pay cancel.
        nsdk = NSdk.getInstance();

        log = NSdkLogger.getInstance();
        WebSettings webSetting = h5WebView.getSettings();
        webSetting.setUseWideViewPort(true);
//		处理乱码
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);

        // The page reaches H5JsInterface as window.webview, which needs JavaScript enabled above.
        h5WebView.addJavascriptInterface(new H5JsInterface(NsdkH5WebView.this,
                this), "webview");
        h5WebView.setScrollBarStyle(0);
        h5WebView.requestFocus();
        h5WebView.setWebChromeClient(webChrome);
        h5WebView.setWebViewClient(webClient);

        // These names are removed, so the only bridge added here is the explicitly added webview
        // interface.
        h5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
        h5WebView.removeJavascriptInterface("accessibility");
        h5WebView.removeJavascriptInterface("accessibilityTraversal");

        // The load comes last, after both clients are attached, so the first navigation already
        // goes through them.
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearWebData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in ALTYPE mode reports code 32 and then falls back to default
        // handling. Any other key, including back in other modes, returns false without calling
        // super, so the activity's default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type != null && type.equals(NsdkH5WebView.ALTYPE)) {
                // 支付宝支付时返回键视为支付取消
                nsdk.onPayCallback(32, "支付取消");

                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    protected void onResume() {
        super.onResume();

        // 微信支付返回时通知H5页面
        if (!TextUtils.isEmpty(type) && type.equals(WXTYPE)) {
            h5WebView.loadUrl("javascript:wxFinished()");
        }
    }
}
