/*
 * Shows web content for an assistant overlay: a dialog holding a WebView under a back, forward,
 * refresh and close toolbar, a separate notice popup limited by a persisted display count, and
 * routing of entry clicks either to that dialog or to an external browser. All state is held in
 * static fields, so only one web dialog exists at a time; createDialog calls closeWeb first, which
 * detaches and destroys any previous views, clears cookies and drops the dialog reference. showWeb
 * builds the frame, toolbar and WebView, sets cookies for the URL, loads it and shows the dialog
 * either at once or, for entries, once the first page finishes. Page callbacks and toolbar clicks
 * share the static button and WebView fields, and AssiWebClient.onPageFinished writes to the back
 * and forward buttons, so the toolbar has to be built before a page using that client finishes.
 * Window.open calls create a popup WebView stacked over its opener, and the toolbar then acts on
 * that popup until it is backed out of.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.Dimens;
import com.welvaren.plugin.assistant.sdk.assistant.ResourceUtil;
import com.welvaren.plugin.assistant.sdk.assistant.Urls;
import com.welvaren.plugin.assistant.sdk.assistant.core.AssistantController;
import com.welvaren.plugin.assistant.sdk.assistant.data.HtmlTemplates;
import com.welvaren.plugin.assistant.sdk.assistant.data.Notice;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeEntry;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeGroup;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeReporter;
import com.welvaren.plugin.assistant.sdk.assistant.data.SocietyEntry;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebEntry;
import com.welvaren.plugin.assistant.sdk.assistant.stats.Stats;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.util.BundleUtil;
import com.welvaren.plugin.assistant.sdk.util.Logger;
import com.welvaren.utils.Ut;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class NoticeWebController {
    private static final String TAG = "m";

    public static boolean enabled;
    /**
     * The one web dialog; non-null from createDialog until closeWeb, and popNotice skips showing a
     * notice while it is set.
     */
    private static Dialog dialog;
    /**
     * Main page view of the web dialog, replaced on every showWeb and set to null by closeWeb.
     */
    public static FNWebView webView;
    /**
     * Notice popup view, kept apart from webView so that showing a notice does not replace the
     * dialog's page.
     */
    public static FNWebView noticeWebView;
    /**
     * Frame holding webView; as a FrameLayout it lets popup windows added by WindowChromeClient
     * stack on top of the page.
     */
    private static FrameLayout webContainer;
    /**
     * Latest window opened by a page through window.open; while non-null the back, forward and
     * refresh buttons act on it instead of webView.
     */
    private static FNWebView popupWebView;

    public static View toolbar;
    private static ImageView backButton;
    private static ImageView forwardButton;
    private static ImageView refreshButton;
    private static ImageView closeButton;

    public static View placeholderView;
    /**
     * Set by createDialog and read by closeWeb to clear cookies, which then sets it back to null.
     */
    public static Context context;

    /**
     * Set by showByType, from a localized label for known types or from the URL's last two host
     * labels for type 5001.
     */
    private static String title = "";
    private static String currentUrl;

    /**
     * Orientation of the Activity at the last showWeb; starts at 1, the value of
     * Configuration.ORIENTATION_PORTRAIT, and keeps its old value when showWeb gets a non-Activity
     * context.
     */
    private static int orientation = 1;
    /**
     * Read by the dialog frame's focus handler to choose between a full-window and a 75% window.
     */
    private static boolean fullScreen;
    private static String lastErrorUrl = "";
    /**
     * Checked by the entry-mode page client; while true, reaching the callback URL neither handles
     * a bind result nor closes the dialog.
     */
    private static boolean bindPending;

    private static boolean clickLocked = false;
    private static int clickCount = 0;
    private static long lastClickTime = 0L;

    //判断前端是否需要显示通告
    public static boolean shouldShowNotice(Context context, Notice notice) {
        // The checks run in order: a null notice never shows, a showCount of -1 always shows
        // without consulting the time window or the stored count, and 0 never shows; only other
        // counts go through the time window and the stored display count.
        if (notice == null) {
            return false;
        }

        Logger.debug(TAG, "isShowWhenOpen, notice.showCount = " + notice.showCount);

        if (notice.showCount == -1) {
            return true;
        }

        if (notice.showCount == 0) {
            return false;
        }

        //判断unix时间戳是否在有效期内
        if (!isInShowTime(notice)) {
            Logger.debug(TAG, "cancel pop! is not in show time.");
            return false;
        }

        //判断是否更新
        //判断保存的 id 是否与通知id一致

        int lastId = ResourceUtil.getInt(context, "key_notice_last_id", 0);
        long updateTime = ResourceUtil.getLong(context, "key_notice_update_time", 0L);
        int count = ResourceUtil.getInt(context, "key_notice_show_count", 0);
        String url = ResourceUtil.getString(context, "key_notice_url", "");

        // A notice counts as new when its id, update time or URL (compared ignoring case) differs
        // from the stored values; all four are then overwritten and the count reset to 0, so an
        // edited notice is shown again from the start.
        if (lastId != notice.id || updateTime != notice.updateTime || !url.equalsIgnoreCase(notice.url)) {
            lastId = notice.id;
            updateTime = notice.updateTime;
            count = 0;
            url = notice.url;

            ResourceUtil.putInt(context, "key_notice_last_id", lastId);
            ResourceUtil.putLong(context, "key_notice_update_time", updateTime);
            ResourceUtil.putInt(context, "key_notice_show_count", count);
            ResourceUtil.putString(context, "key_notice_url", url);
            Logger.debug(TAG, "notice has change!");
        }

        // The stored count rises only in popNotice after the notice is actually shown; for example
        // with showCount 3 the stored counts 0, 1 and 2 return true and 3 returns false.
        if (count < notice.showCount) {
            return true;
        }

        return false;
    }

    //增加弹窗记录
    private static int incrementShowCount(Context context) {
        // Read, add one and write back the same key that shouldShowNotice compares and resets; the
        // new total is returned.
        int result = ResourceUtil.getInt(context, "key_notice_show_count", 0);
        result += 1;
        ResourceUtil.putInt(context, "key_notice_show_count", result);
        return result;
    }

    //通告是否在有效期内
    private static boolean isInShowTime(Notice notice) {
        // Compares epoch milliseconds with both bounds inclusive, so startTime and endTime must be
        // in the same unit for the window to work.
        long now = new Date().getTime();
        return (now >= notice.startTime) && (now <= notice.endTime);
    }

    public static boolean isValidUrl(String url) {
        return url != null && url.trim().length() != 0 && !url.trim().equalsIgnoreCase("http://") && !url.trim().equalsIgnoreCase("https://");
    }

    public static void showWebEntry(Context context, NoticeEntry entry) {
        // The entry's data is cast without a check, so an entry holding anything but a WebEntry
        // throws ClassCastException here.
        WebEntry webEntry = (WebEntry) entry.data;
        String url = webEntry.url;
        // Picks the separator from the existing query: "a/p?x=1" becomes "a/p?x=1&" followed by
        // the parameters, "a/p" becomes "a/p?" followed by them; unlike EntryClickListener the
        // parameters are appended every time.
        boolean hasUrlParams = url.indexOf("?") >= 0;
        url += hasUrlParams ? "&" : "?";
        url += AssistantManager.getInstance().getUrlParams();
        // hasEntry is true, so the dialog stays hidden until the first page finishes loading.
        showWeb(context, url, webEntry.fullScreen, true, webEntry.width, webEntry.height);
    }

    public static void closeWeb() {

        // Clients are detached and loading is stopped before the views are destroyed and the
        // references dropped, so callbacks from a page still loading cannot reach toolbar state or
        // reopen a dialog.
        if (popupWebView != null) {
            popupWebView.setWebChromeClient(null);
            popupWebView.setWebViewClient(null);
            popupWebView.stopLoading();
            popupWebView.destroy();
            popupWebView = null;
        }

        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
            // Cookies are cleared only when a main page existed and a context was recorded;
            // nulling the context makes the next createDialog set it afresh.
            if (context != null) {
                clearCookies(context);
                context = null;
            }
        }

        // Dismissed only if still showing; dropping the reference also lets a pending notice popup
        // show again, since popNotice skips while this field is set.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 清除cookie
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        //清除所有的缓存的cookie
        CookieSyncManager.createInstance(context);
        // Removes every cookie in the app's WebView store, not only the two written by
        // syncCookies; CookieSyncManager.createInstance is called first, as older platform
        // versions require before CookieManager is used.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private static Dialog createDialog(Context context) {
        // Tearing down the previous dialog first keeps its views and clients from outliving the
        // static fields that are about to be overwritten.
        closeWeb();

        NoticeWebController.context = context;
        dialog = DialogFactory.create(context);
        return dialog;
    }

    public static void showByType(Context context, int type, String url, int fullScreen, int width, int height) {

        // Type 3002 is the only code that opens the in-app dialog, shown at once because hasEntry
        // is false; 2009 opens nothing and instead hides the assistant icon and notifies the base
        // plugin; every other code, known or not, opens the URL externally, and fullScreen, width
        // and height reach showWeb only through 3002.
        if (type == 3001) {
            title = StringResources.getString("帳號中心");
            openInBrowser(context, url);
        } else if (type == 3006) {
            title = StringResources.getString("遊戲禮包");
            openInBrowser(context, url);
        } else if (type == 2009) {
            title = StringResources.getString("線上客服");
            Plugin.getInstance().updateAssistantIcon(false);
            Plugin.getInstance().notifyChanged("base", "aihelp", "");
        } else if (type == 3003) {
            title = StringResources.getString("網頁儲值");
            openInBrowser(context, url);
        } else if (type == 3004) {
            title = StringResources.getString("遊戲官網");
            openInBrowser(context, url);
        } else if (type == 5001) {
            title = extractDomain(url);
            openInBrowser(context, url);
        } else if (type == 3002) {
            showWeb(context, url, fullScreen, false, width, height);
        } else {
            openInBrowser(context, url);
        }
    }

    private static void openInBrowser(Context context, String url) {
        // The stock browser activity is named explicitly only when it resolves; if starting fails
        // for any reason a plain ACTION_VIEW intent is tried, and a second failure is only logged.
        Logger.debug(TAG, "showWeb, " + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if (canResolveActivity(context,
                    "com.android.browser",
                    "com.android.browser.BrowserActivity")) {
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // fall back to any app that handles the link
            try {
                // A new intent is built here because the first one may carry the explicit browser
                // component that just failed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e2) {
                Ut.logBaseException(e2);
            }
        }
    }

    private static boolean canResolveActivity(Context context, String packageName, String className) {
        // Because the intent names an exact package and class, resolveActivity returns non-null
        // only when that activity is installed.
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager pckManager = context.getPackageManager();
        ResolveInfo resolveInfo = pckManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        return true;
    }

    private static void showWeb(Context context, String url, int fullScreen, boolean hasEntry, int width, int height) {
        Logger.debug(TAG, "showWeb(), url = " + url);
        // Any value other than 1 means windowed; the flag is read later when the dialog window
        // gains focus.
        if (fullScreen == 1) {
            NoticeWebController.fullScreen = true;
        } else {
            NoticeWebController.fullScreen = false;
        }

        // The dialog ignores the back key and outside touches, so it closes only through the close
        // button, the callback URL, a close link or a later createDialog.
        Dialog dialog = createDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View dialogView = buildDialogFrame(context);

        DisplayMetrics metrics = new DisplayMetrics();

        // Window metrics and orientation can only be read from an Activity; with another Context
        // type the previous orientation is kept.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);

            Configuration configuration = activity.getResources().getConfiguration();
            orientation = configuration.orientation;
        }

        // Built before the WebView is created and loaded, because AssiWebClient.onPageFinished
        // writes to the back and forward buttons this call creates.
        toolbar = buildToolbar(context, buttonListener);

        // Looks up the inner frame that buildDialogFrame tagged with id 100001.
        FrameLayout layout = dialogView.findViewById(100001);
        webView = createWebView(context);
        // The toolbar takes its wrapped height at the top and the web container gets weight 1, so
        // it fills the rest of the dialog's height.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams toolbarLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.addView(toolbar, toolbarLp);

        webContainer = new FrameLayout(context);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp1);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        contentLayout.addView(webContainer, llp);

        // In entry mode the dialog is shown only after a page finishes, so it never appears blank;
        // this client replaces the default one set in createWebView.
        if (hasEntry) {
            webView.setWebViewClient(new AssiWebClient(webView) {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.debug(TAG, "onPageFinished");

                    try {
                        if (NoticeWebController.dialog != null) {
                            NoticeWebController.dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reaching the callback URL ends the flow: a bindAccount action is handled
                    // first, then closeWeb runs; on a successful bind handleBindResult has already
                    // closed everything, so this second call finds all fields null and does
                    // nothing.
                    if (url.startsWith(Urls.callbackUrl) && !bindPending) {
                        if (url.contains("action=bindAccount")) {
                            handleBindResult(view.getContext(), url);
                        }
                        closeWeb();
                    }
                }
            });
        } else {
            webView.setWebViewClient(new AssiWebClient(webView));
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(contentLayout, lp);

        FrameLayout.LayoutParams toolbarLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        toolbarLP.gravity = Gravity.TOP;

        webView.setVisibility(View.VISIBLE);
        // Cookies are written for the URL before loadUrl so that the first request already carries
        // them; syncCookies uses the context stored by createDialog.
        currentUrl = url;

        syncCookies(NoticeWebController.context, url);
        webView.loadUrl(url);

        dialog.setContentView(dialogView);

        // Without an entry the dialog is shown straight away, while the page is still loading.
        if (!hasEntry) dialog.show();
    }

    private static View buildToolbar(Context context, View.OnClickListener listener) {

        // The ids 1, 2, 3 and 5 are the keys buttonListener switches on, so changing one
        // disconnects that button's action.
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout subLayout = new LinearLayout(context);
        subLayout.setBackgroundColor(0xffffffff);
        subLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All four buttons share these params with weight 1, so they split the width equally at
        // 45dp tall.
        ivLp.weight = 1;
        ivLp.height = ResourceUtil.dip2px(45);

        LinearLayout.LayoutParams ivLpM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivLpM.height = ResourceUtil.dip2px(45);

        // Back and forward start with their plain images; page-finished callbacks swap in
        // pressed-state selectors when navigation in that direction is possible.
        backButton = new ImageView(context);
        backButton.setId(1);
        backButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_back.png"));
        backButton.setPadding(0, ResourceUtil.dip2px(10), 0, ResourceUtil.dip2px(10));
        backButton.setOnClickListener(listener);
        subLayout.addView(backButton, ivLp);

        forwardButton = new ImageView(context);
        forwardButton.setId(2);
        forwardButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_forward.png"));
        forwardButton.setPadding(0, ResourceUtil.dip2px(10), 0, ResourceUtil.dip2px(10));
        forwardButton.setOnClickListener(listener);
        subLayout.addView(forwardButton, ivLp);

        refreshButton = new ImageView(context);
        refreshButton.setId(3);
        refreshButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_refresh_black.png", "assi_usercenter_btn_refresh_red.png"));
        refreshButton.setPadding(0, ResourceUtil.dip2px(10), 0, ResourceUtil.dip2px(10));
        refreshButton.setOnClickListener(listener);
        subLayout.addView(refreshButton, ivLp);

        closeButton = new ImageView(context);
        closeButton.setId(5);
        closeButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_close_black.png", "assi_usercenter_btn_close_red.png"));
        closeButton.setPadding(0, ResourceUtil.dip2px(10), 0, ResourceUtil.dip2px(10));
        closeButton.setOnClickListener(listener);
        subLayout.addView(closeButton, ivLp);

        LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A 1dp grey TextView acts as a divider line above the button row.
        TextView tv = new TextView(context);
        tv.setHeight(ResourceUtil.dip2px(1));
        tv.setBackgroundColor(0xffefefef);
        layout.addView(tv, cLp);
        layout.addView(subLayout, cLp);

        return layout;
    }

    public static void showNotices(Context context, NoticeGroup group) {
        // A missing group or entry list shows nothing and leaves the stored display count
        // untouched.
        if (group == null || group.entries == null) {
            Logger.debug(TAG, "show notice, null 1");
            return;
        }

        NoticeEntry found = null;
        ArrayList<NoticeEntry> entries = group.entries;
        // Takes the first entry whose action is SHOW_NOTICE ignoring case; found is reset after
        // each non-match, so it stays null when the loop ends without a match.
        for (int index = 0; index < entries.size(); index++) {
            found = entries.get(index);
            if ("SHOW_NOTICE".equalsIgnoreCase(found.action)) {
                break;
            } else {
                found = null;
            }
        }

        if (found == null) {
            Logger.debug(TAG, "show notice, null 2");
            return;
        }

        // The count and time-window gate runs before any view is built, so a notice that may not
        // show costs no WebView.
        Notice notice = (Notice) found.data;
        if (!shouldShowNotice(context, notice)) {
            Logger.debug(TAG, "show when open: false");
            return;
        }

        if (found != null) {
            popNotice(context, found);
        }
    }

    public static View buildCloseableFrame(Context context, View.OnClickListener listener) {
        // The inner frame gets id 100001, the host that popNotice fills with the notice page, with
        // 10dp margins and padding on a nine-patch background.
        FrameLayout frame = new FrameLayout(context);

        FrameLayout inner = new FrameLayout(context);
        inner.setId(100001);
        frame.addView(inner);

        int margin = ResourceUtil.dip2px(10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lp.topMargin = ResourceUtil.dip2px(10);
        lp.bottomMargin = ResourceUtil.dip2px(10);
        lp.leftMargin = ResourceUtil.dip2px(10);
        lp.rightMargin = ResourceUtil.dip2px(10);

        inner.setLayoutParams(lp);
        inner.setPadding(margin, margin, margin, margin);
        inner.setBackgroundDrawable(ResourceLoader.getDrawable("dlg_bg_web.9.png"));

        // Added after the inner frame, so the close button draws on top of the content, centered
        // vertically at the right edge.
        Button closeButton = new Button(context);
        closeButton.setId(100002);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp1.width = ResourceUtil.dip2px(Dimens.closeButtonWidth);
        lp1.height = ResourceUtil.dip2px(Dimens.closeButtonHeight);
        lp1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp1.setMargins(0, ResourceUtil.dip2px(10), ResourceUtil.dip2px(10), ResourceUtil.dip2px(10));
        closeButton.setLayoutParams(lp1);

        int pd = ResourceUtil.dip2px(10);
        closeButton.setPadding(pd, pd, pd, pd);
        closeButton.setBackgroundDrawable(selectorDrawable("assi_usercenter_btn_close_black.png", "assi_usercenter_btn_close_red.png"));
        frame.addView(closeButton);
        closeButton.setOnClickListener(listener);

        return frame;
    }

    private static View buildDialogFrame(Context context) {
        // The window size is set when the frame gains window focus, once the dialog window is
        // attached; full screen fills the window, otherwise 75% of ResourceUtil's screen size,
        // e.g. 1920x1080 gives 1440x810, and it is reapplied each time focus returns.
        FrameLayout frame = new FrameLayout(context) {

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                if(hasFocus && dialog != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    if (fullScreen) {
                        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        lp.width = (int) (ResourceUtil.screenWidth * 0.75);
                        lp.height = (int) (ResourceUtil.screenHeight * 0.75);
                    }
                    dialog.getWindow().setAttributes(lp);
                }
            }
        };

        FrameLayout inner = new FrameLayout(context);
        // showWeb finds this frame by id 100001; its layout params are set twice and the second,
        // centered and matching the parent, wins.
        inner.setId(100001);
        frame.addView(inner);
        inner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        inner.setBackgroundColor(0xffeeeeee);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        inner.setLayoutParams(lp);

        return frame;
    }

    private static void popNotice(Context context, NoticeEntry entry) {
        // A notice with no URL or an empty one shows nothing and leaves the display count
        // unchanged.
        Notice notice = (Notice) entry.data;

        if (notice == null || notice.url == null || notice.url.length() == 0) {
            return;
        }

        // This dialog is not stored in the static field, so closeWeb never dismisses it; its close
        // button dismisses only this dialog.
        final Dialog popDialog = DialogFactory.create(context);

        //生成content
        final View content = buildCloseableFrame(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
            }
        });

        // The notice view has its own field, so the web dialog's toolbar and closeWeb keep acting
        // on the dialog's view while a notice pops over it.
        noticeWebView = createPopupWebView(context, buildPopupParams());

        // The notice dialog appears only once its page has finished loading.
        noticeWebView.setWebViewClient(new UrlOverrideClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The client is removed before anything else so that later loads in this view
                // cannot show the dialog again or add to the count; if a web dialog is open at
                // that moment the notice is skipped and not counted.
                view.setWebViewClient(null);
                if (dialog != null) {
                    return;
                }

                popDialog.setContentView(content);
                popDialog.show();

                // Counting only after a real show is what makes shouldShowNotice stop after
                // showCount displays.
                incrementShowCount(context);
                Logger.debug(TAG, "pop notice, count = " + ResourceUtil.getInt(context, "key_notice_show_count", 0));
                Logger.debug(TAG, "pop notice, url = " + ResourceUtil.getString(context, "key_notice_url", ""));
            }
        });

        // The WebView is placed in the frame before loading, while the frame itself becomes dialog
        // content only when the page finishes.
        FrameLayout layout = content.findViewById(100001);
        layout.addView(noticeWebView);

        noticeWebView.loadUrl(notice.url);
    }

    public static FrameLayout.LayoutParams buildPopupParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Landscape uses 80% of width and height, portrait 90% of width and 80% of height; for a
        // 1080x1920 portrait screen that is 972x1536, truncated by the int cast, plus 10dp margins
        // on each side.
        if (ResourceUtil.screenWidth > ResourceUtil.screenHeight) {
            lp.width = (int) (ResourceUtil.screenWidth * 0.8);
            lp.height = (int) (ResourceUtil.screenHeight * 0.8);
        } else {
            lp.width = (int) (ResourceUtil.screenWidth * 0.9);
            lp.height = (int) (ResourceUtil.screenHeight * 0.8);
        }

        lp.gravity = Gravity.CENTER;
        lp.topMargin = ResourceUtil.dip2px(10);
        lp.bottomMargin = ResourceUtil.dip2px(10);
        lp.leftMargin = ResourceUtil.dip2px(10);
        lp.rightMargin = ResourceUtil.dip2px(10);

        return lp;
    }

    public static Drawable selectorDrawable(String normalFileName, String pressedFileName) {
        Drawable normal = ResourceLoader.getDrawable(normalFileName);
        Drawable pressed = ResourceLoader.getDrawable(pressedFileName);

        return stateDrawable(normal, pressed);
    }

    public static Drawable stateDrawable(Drawable normal, Drawable pressed) {
        // StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come before the empty default, which matches every state.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, pressed);
        res.addState(new int[]{}, normal);
        return res;
    }

    private static FNWebView createWebView(Context context) {
        // Multiple-window support and JavaScript window opening are enabled so that window.open
        // reaches WindowChromeClient.onCreateWindow; the client set here is replaced by showWeb,
        // and downloads are handed to an external app.
        FNWebView result = new FNWebView(context);
        result.setVerticalScrollBarEnabled(false);
        result.setHorizontalScrollBarEnabled(false);
        result.getSettings().setSupportMultipleWindows(true);
        result.getSettings().setJavaScriptEnabled(true);
        result.getSettings().setNeedInitialFocus(false);
        result.getSettings().setSavePassword(false);
        result.getSettings().setDomStorageEnabled(true);

        result.getSettings().setAllowFileAccess(true);
        result.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        result.setBackgroundColor(0xffffffff);
        result.setWebViewClient(new AssiWebClient(result));
        result.setWebChromeClient(new WindowChromeClient());
        result.setDownloadListener(new FileDownloadListener(context));
        return result;
    }

    /**
     * Serves window.open: a new FNWebView is added over the opener inside the opener's parent
     * FrameLayout, handed to the WebViewTransport and the message sent so the platform loads the
     * new window into it; the view is kept in popupWebView so the toolbar acts on it.
     */
    private static class WindowChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Logger.debug(TAG, "创建新窗口...");

            popupWebView = new FNWebView(view.getContext());

            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);

            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setLoadsImagesAutomatically(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setUseWideViewPort(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            ((FrameLayout) view.getParent()).addView(popupWebView, lp);
            // The new window receives no content unless the transport gets the view and the result
            // message is sent.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Non-web schemes are parsed as intent URIs; adding BROWSABLE and clearing
                    // component and selector keeps the link from naming a specific activity, and
                    // the method returns true once parsing succeeds whether or not an activity
                    // started.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.stopLoading();

                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    // When no activity resolves, the page's browser_fallback_url
                                    // extra, when it is a web address, is loaded in the popup instead.
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                                        view.loadUrl(fallbackUrl);
                                    }
                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            Ut.logBaseE(TAG, "Can't resolve intent://");
                            Ut.logBaseException(e);
                        }
                    }

                    // Web links, and any non-web link that failed to parse, are loaded in this
                    // same popup view instead of opening another window.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Stops the refresh spin that buttonListener starts, since the reload has
                    // finished.
                    if (refreshButton != null) {
                        Animation a = refreshButton.getAnimation();
                        if (a != null) {
                            refreshButton.clearAnimation();
                        }
                    }


                    // Back is always shown as active for a popup because pressing it either goes
                    // back in the popup or, at the start of its history, removes the popup.
                    backButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_back_black.png", "assi_usercenter_btn_back_red.png"));

                    if (view.canGoForward()) {
                        forwardButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_forward_black.png", "assi_usercenter_btn_forward_red.png"));
                    } else {
                        forwardButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_forward.png"));
                    }
                }
            });

            return true;
        }
    }

    public static FNWebView createPopupWebView(Context context, FrameLayout.LayoutParams lp) {
        FNWebView result = new FNWebView(context);
        // The caller's size params are applied here so they take effect when the view is added to
        // its frame; popNotice replaces the client set below.
        result.setLayoutParams(lp);
        result.setVerticalScrollBarEnabled(false);
        result.setHorizontalScrollBarEnabled(false);
        result.getSettings().setJavaScriptEnabled(true);
        result.getSettings().setNeedInitialFocus(false);
        result.getSettings().setSavePassword(false);
        result.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        result.setBackgroundColor(0xffffffff);
        result.setWebViewClient(new AssiWebClient(result));
        result.setWebChromeClient(new WindowChromeClient());
        result.setDownloadListener(new FileDownloadListener(context));
        return result;
    }

    public static class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is handled here and true is returned, so the view never loads a URL
            // on its own; a null URL is simply dropped.
            Logger.debug(TAG, "shouldOverrideUrlLoading, url = " + url);
            if (url == null) {
                return true;
            }

            // Links with this scheme go to an external app and are never loaded in the view; when
            // no app handles them a toast asks the user to install the client.
            if (url.startsWith("mqqwpa://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    if (e instanceof android.content.ActivityNotFoundException) {
                        if (url.startsWith("mqqwpa://")) {
                            Toast.makeText(view.getContext(), "请先安装手机QQ客户端",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    e.printStackTrace();
                }
                return true;
            }

            // closeWeb acts on the web dialog's static fields only; execution continues, and the
            // URL is still given cookies and loaded in this view.
            if (url.endsWith("welvaren://close")) {
                closeWeb();
            }

            syncCookies(view.getContext(), url);//同步cookie
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }
    }

    public static class AssiWebClient extends AbsFNWebViewClient {
        public AssiWebClient(WebView webView) {
            super(webView);
        }

        @Override
        public void onAddFuncWrapper(FNJSSetter wrapper) {
            wrapper.addFuncWrappers(FuncConfig.getGlobalWrapper());
            wrapper.addFuncWrapper(new FuncAssiWeb());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error template is loaded with the failing URL as both base and history URL, so
            // the page keeps that address for back and reload.
            NoticeWebController.lastErrorUrl = failingUrl;
            Context context = view.getContext();

            Logger.debug(TAG, "onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
            view.loadDataWithBaseURL(failingUrl, HtmlTemplates.errorPage
                    , "text/html", "utf-8", failingUrl);
            System.out.println("error url: " + view.getUrl());
        }

        int counter = 0;
        int pageStartCount = 0;
        String unusedText = "";

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Logger.debug(TAG, "onPageStarted(), url = " + url);
            // Counts page starts for this client instance.
            pageStartCount++;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished()");
            System.out.println("加载完成");

            // Updates the shared toolbar images from whichever view finished, main page or popup,
            // and stops the refresh spin started by buttonListener.
            if (view.canGoBack()) {
                backButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_back_black.png", "assi_usercenter_btn_back_red.png"));
            } else {
                backButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_back.png"));
            }

            if (view.canGoForward()) {
                forwardButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_forward_black.png", "assi_usercenter_btn_forward_red.png"));
            } else {
                forwardButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_forward.png"));
            }

            if (refreshButton != null) {
                Animation a = refreshButton.getAnimation();
                if (a != null) {
                    refreshButton.clearAnimation();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every certificate error cancels the load; there is no path that proceeds.
            sslErrorHandler.cancel();
            Logger.debug(TAG, "onReceivedSslError, onReceivedSslError = " + sslError);
        }

        /**
         * Always reloads the main page, never a popup.
         */
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "click");
                if (NoticeWebController.webView != null) {
                    NoticeWebController.webView.reload();
                }
            }
        };

        protected void handleBindResult(final Context context, String url) {
            // The callback query is parsed into a Bundle; the mere presence of error_code means
            // failure, otherwise bind_account is copied into username, token data saved, the
            // dialog closed and the controller told of the bind.
            Bundle bundle = BundleUtil.parseUrl(url);
            String msg = StringResources.getString("綁定成功");
            if (bundle.containsKey("error_code")) {
                msg = StringResources.getString("綁定失敗！此用戶已經被綁定過。");
            } else {
                bundle.putString("username", bundle.getString("bind_account"));
                saveBindAccount(context, bundle);
                closeWeb();
                AssistantController.getInstance().onBindSuccess();
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures one entry's target when built: WebEntry data supplies URL, display flags and
     * appendParams; Notice and SocietyEntry supply only a URL and an action; any other data leaves
     * the URL null, so a click shows the empty message.
     */
    static class EntryClickListener implements View.OnClickListener {
        String emptyMessage = "暂无数据！";
        String action = "";
        int fullScreen = 0;
        int width = 1;
        int height = 1;
        int appendParams = 1;
        NoticeEntry entry;
        Context context;
        String url;

        EntryClickListener(Context context, NoticeEntry entry) {
            this.entry = entry;
            this.context = context;
            url = null;
            if (entry.data instanceof WebEntry) {
                WebEntry webEntry = (WebEntry) entry.data;
                url = webEntry.url;
                fullScreen = webEntry.fullScreen;
                width = webEntry.width;
                height = webEntry.height;
                appendParams = webEntry.appendParams;
            } else if (entry.data instanceof Notice) {
                url = ((Notice) entry.data).url;
                // An invalid notice or society URL changes the message to a "no notice" text,
                // shown when the entry is clicked.
                if (!isValidUrl(url)) {
                    emptyMessage = "暂无通知！";
                }
                action = "SHOW_NOTICE";
            } else if (entry.data instanceof SocietyEntry) {
                url = ((SocietyEntry) entry.data).url;
                if (!isValidUrl(url)) {
                    emptyMessage = "暂无通知！";
                }
                action = "SHOW_SOCIETY";
            }
        }

        @Override
        public void onClick(View view) {
            // The click is recorded and the entry reported before the URL is checked, so clicks on
            // empty entries are counted too.
            Stats.recordClick();
            NoticeEntry entry = this.entry;
            if (entry != null) {
                NoticeReporter.report(entry);
            }
            if (!isValidUrl(url)) {
                Ut.toastMsg(context, emptyMessage);
            } else {
                String target = url.trim();
                url = target;
                if (appendParams != 0) {
                    String separator = target.indexOf("?") >= 0 ? "&" : "?";
                    target = url + separator + AssistantManager.getInstance().getUrlParams();
                }
                showByType(context, this.entry.type, target, fullScreen, width, height);
            }
        }
    }

    private static void saveBindAccount(final Context context, Bundle bundle) {
        // Token and expiry are written into the shared user info first, then the whole bundle,
        // including the copied username, is sent to every listener under bindUserSuccess.
        AssistantManager.getInstance().getUserInfo().accessToken = bundle.getString("access_token");
        AssistantManager.getInstance().getUserInfo().expiresIn = bundle.getString("expires_in");
        Plugin.getInstance().notifyChanged("all", "bindUserSuccess", bundle);
    }

    private static String extractDomain(String url) {
        // Keeps the last two labels of the host: "a.b.c" gives "b.c"; a host with a single label
        // or a malformed URL gives the empty string.
        String result = "";
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String[] hostArr = host.split("\\.");
            if (hostArr != null && hostArr.length >= 2) {
                result = hostArr[hostArr.length - 2] + "." + hostArr[hostArr.length - 1];
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Hands every download to an external ACTION_VIEW intent; when no app can open it the
     * exception is only printed.
     */
    private static class FileDownloadListener implements DownloadListener {
        Context context;

        FileDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void syncCookies(Context context, String url) {
        //将cookies同步
        Log.i("TEST", "add cookie: " + url);
        // Cookies are accepted and two values are written for the URL before each load: a client
        // marker and the current language, read again on every call.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "client_name=android_sdk");
        cookieManager.setCookie(url, "spec_lang=" + LanguageUtil.getCurrentLanguage());
    }

    private static View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dispatches on the ids given in buildToolbar: 1 back, 2 forward, 3 refresh or stop, 5
            // close.
            Stats.recordClick();

            switch (v.getId()) {
                case 1:
                    if (webView != null) {
                        // With a popup open, back moves through the popup's history; at its start
                        // the popup is removed from the container, the buttons are repainted from
                        // the main page's history and the popup reference is dropped.
                        if (popupWebView != null) {
                            if (popupWebView.canGoBack()) {
                                popupWebView.goBack();
                            } else {
                                webContainer.removeView(popupWebView);
                                if (webView.canGoBack()) {
                                    backButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_back_black.png", "assi_usercenter_btn_back_red.png"));
                                } else {
                                    backButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_back.png"));
                                }

                                if (webView.canGoForward()) {
                                    forwardButton.setImageDrawable(selectorDrawable("assi_usercenter_btn_forward_black.png", "assi_usercenter_btn_forward_red.png"));
                                } else {
                                    forwardButton.setImageDrawable(ResourceLoader.getDrawable("assi_usercenter_btn_forward.png"));
                                }
                                popupWebView = null;
                            }
                        } else {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            }
                        }
                    }
                    break;

                case 2:
                    // Forward targets the popup while one is open, otherwise the main page.
                    if (popupWebView != null) {
                        if (popupWebView.canGoForward()) {
                            popupWebView.goForward();
                        }
                    } else {
                        if (webView.canGoForward()) {
                            webView.goForward();
                        }
                    }
                    break;

                case 3:
                    // A running animation marks a load in progress: with none, an endless 500 ms
                    // spin starts and the front-most view reloads; with one, that view stops
                    // loading, and page-finished callbacks clear the spin.
                    Animation a = refreshButton.getAnimation();
                    if (a == null) {

                        if (popupWebView != null) {
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(500);
                            rotateAnimation.setRepeatCount(Animation.INFINITE);
                            rotateAnimation.setRepeatMode(Animation.RESTART);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            refreshButton.startAnimation(rotateAnimation);

                            popupWebView.reload();
                        } else {
                            if (webView != null) {
                                RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setDuration(500);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                rotateAnimation.setRepeatMode(Animation.RESTART);
                                rotateAnimation.setInterpolator(new LinearInterpolator());
                                refreshButton.startAnimation(rotateAnimation);

                                webView.reload();
                            }
                        }
                    } else {
                        if (popupWebView != null) {
                            popupWebView.stopLoading();
                        } else {
                            if (webView != null) {
                                webView.stopLoading();
                            }
                        }
                    }
                    break;

                case 5:
                    // Tears down the whole web dialog, popup included, and clears cookies.
                    closeWeb();
                    break;
            }
        }
    };
}
