/*
 * Hosts an in-app web screen inside a proxied Activity. The static openWebView stores the URL,
 * title, orientation and listener in static fields and launches the screen; onCreate reads them
 * back, sets the orientation, builds a vertical layout of title bar plus WebView, and loads the
 * URL. WebViews live in a stack whose top is the one shown: window.open pushes a new one and swaps
 * it in, while back navigation and window close pop and destroy them. Closing the last one runs
 * closeWebView, which destroys the views, deletes uploaded images, clears cookies, finishes the
 * activity and reports code 101. Custom URL schemes are intercepted, and file uploads go through a
 * permission request, an image picker and rescaling.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.utils.DisplayUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.image.ImageUtil;
import com.welvaren.utils.common.permission.PermissionType;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WelvarenWebViewActivity extends ActivityProxy {
	
	private Activity activity;

	/**
	 * Static so the values set by openWebView before the screen is launched can be read in
	 * onCreate; every accepted openWebView call overwrites them.
	 */
	private static String url = "";
	private static String title = "";
	/**
	 * Elapsed-realtime milliseconds of the last openWebView call that got past isDoubleClick;
	 * starts at 0.
	 */
	private static long lastClickTime;

	private static SsjjHaiWaiListener listener;
	private static String orientationParam = "";
	/**
	 * Three pending upload callbacks, one per chooser entry point; handleFileResult answers
	 * whichever are set and then nulls them, so each callback gets at most one answer.
	 */
	private static ValueCallback<android.net.Uri> uploadMessage;
	private static ValueCallback<android.net.Uri> fileUploadCallback;
	private static ValueCallback<Uri[]> filePathCallback;
	/**
	 * Every WebView made by createWebView is pushed here; the top is the one in the layout, and
	 * the bottom is the first page loaded in onCreate.
	 */
	private Stack<WebView> webViewStack;
	private View titleBar;
	private LinearLayout rootLayout;
	/**
	 * Compressed images saved for uploads, deleted from storage in closeWebView.
	 */
	private final List<Uri> uploadedUris = new ArrayList<Uri>();
	// 以独立窗口打开的WebView，以及在它之前显示的WebView
	private WebView topWebView;
	private WebView previousWebView;

	public WelvarenWebViewActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

	/**
	 * Shortcut with no orientation override (the config value is used), common parameters
	 * appended, and no listener.
	 */
	public static void openWebView(Context context, String url, String title) {
		openWebView(context, url, title, "", true, null);
	}

	/**
	 * Reads the URL, title and orientation from the params by their hw_param_* keys.
	 */
	public static void openWebView(Context ctx, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
		openWebView(ctx, params.getStringParam("hw_param_url"), params.getStringParam("hw_param_title"), params.getStringParam("hw_param_orientation"), true, listener);
	}

	/**
	 * 打开WebView
	 * @param context				上下文
	 * @param url					地址
	 * @param title					标题
	 * @param orientation			字符串形式的屏幕方向，“0/1/2”，对应“不指定/竖屏/横屏”
	 */
	public static void openWebView(Context context, String url, String title, String orientation, boolean appendCommonParams, SsjjHaiWaiListener listener) {
		// Runs before the argument checks, so a call that is later rejected for a null context or
		// empty URL still starts the one-second window.
		if (isDoubleClick()){
			return;
		}

		if (context == null) {
			Ut.logBaseE("openWelvarenActivityWebView context is null");
			return;
		}

		if (Ut.isStringEmpty(url)){
			Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
			return;
		}

		Intent intent = new Intent();
		
		Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + url);

		if (appendCommonParams){
			Map params = AppInfo.getInstance().getCommonParams("");
			if (url.contains("?")){
				url += "&" + Ut.encodeUrl(params);
			}else{
				url += "?" + Ut.encodeUrl(params);
			}
		}

		// The parameter url hides the static field, so the field is named through the class.
		WelvarenWebViewActivity.url = url;

		Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + WelvarenWebViewActivity.url);

		if (!Ut.isStringEmpty(title))
			WelvarenWebViewActivity.title = title;
		else
			WelvarenWebViewActivity.title = "";

		orientationParam = orientation;
		WelvarenWebViewActivity.listener = listener;
		
		// The intent carries no extras; the new screen gets all of its input from the static
		// fields set above.
		openSdkActivity(context, intent, "welvarenWebViewActivity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Leaves after super when there is no activity or URL, so rootLayout and webViewStack stay
		// null; closeWebView, onCreateWindow, handleBack and switchWebView all check for that.
		if (activity == null || Ut.isStringEmpty(url)) {
			return;
		}

		applyOrientation();
		
		initViews();
		
		// Must exist before createWebView, which pushes each new WebView onto it.
		webViewStack = new Stack<WebView>();
		WebView webView = createWebView(activity);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The title bar was added first by initViews, so in the vertical layout it sits on top and
		// the WebView fills the rest.
		rootLayout.addView(webView, params);
		
		activity.setContentView(rootLayout);

		// The sync manager is created before the cookie manager is used, and third-party cookies
		// are allowed only for this first WebView.
		CookieSyncManager.createInstance(activity);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		
		Ut.logBaseI("43_welvarenWebActivity", "web open url：" + url);
		webView.loadUrl(url);
	}
	
	/**
	 * A numeric orientation parameter overrides WelvarenLocalConfig.sWebviewOrientation; a
	 * non-numeric one is logged and the config value kept. 0 follows the sensor, 1 is portrait, 2
	 * is landscape, and any other number leaves the activity's orientation as it was. Example: "2"
	 * gives landscape, "abc" falls back to the config.
	 */
	private void applyOrientation(){
		int orientation = WelvarenLocalConfig.sWebviewOrientation;
		if (!Ut.isStringEmpty(orientationParam)){
			try {
				orientation = Integer.parseInt(orientationParam);
				Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + orientation);
			}catch (Exception e){
				Ut.logBaseE("43_welvarenWebActivity", "orientation:" + orientationParam + " from param is illegal, use orientation from config：" + WelvarenLocalConfig.sWebviewOrientation);
			}
		}else{
			Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + orientation);
		}

		if (orientation == 0) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if (orientation == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (orientation == 2) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Builds the vertical root layout and its title bar, whose close button runs closeWebView;
	 * createTitleBar reads the static title, so openWebView must have set it.
	 */
	private void initViews(){
		rootLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		titleBar = createTitleBar(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWebView();
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleBar, layoutParams);
	}

	/**
	 * Clearing the static listener means no 101 or 102 callback arrives after this point, and a
	 * null activity makes a later closeWebView skip finish; url and title keep their values.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		activity = null;
		titleBar = null;
		listener = null;
	}

	@Override
	public boolean onBackPressed() {
		if (handleBack()) {
			return true;
		}

		return super.onBackPressed();
	}

	/**
	 * Right-aligned close button, 48dp square with 13dp padding, and a title centered in both
	 * directions in 17dp text converted to pixels on a dark grey bar.
	 */
	private static View createTitleBar(Context context, View.OnClickListener listener) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(0xFF383838);
		titleLayout.setId(100006);
		ImageView closeView = new ImageView(context);
		closeView.setId(5);
		String strClose = "base_webview_btn_close.png";
		String strCloseRed = "base_webview_btn_close_red.png";
		closeView.setImageDrawable(getStateDrawable(strClose, strCloseRed));
		closeView.setPadding(DisplayUtil.toPx(context, 13), DisplayUtil.toPx(context, 13), DisplayUtil.toPx(context, 13), DisplayUtil.toPx(context, 13));
		closeView.setOnClickListener(listener);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.width = DisplayUtil.toPx(context, 48);
		closeParams.height = DisplayUtil.toPx(context, 48);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		titleLayout.addView(closeView, closeParams);
		TextView titleView = new TextView(context);
		titleView.setTextColor(0xFFEEEEEE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(context, 17));
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleLayout.addView(titleView, titleParams);
		return titleLayout;
	}

	/**
	 * Destroys every stacked WebView without popping it, deletes the uploaded images, clears
	 * cookies, finishes the activity and reports code 101 to the listener, if any.
	 */
	final void closeWebView() {
		if (!uploadedUris.isEmpty()){
			for (Uri uri : uploadedUris){
				Ut.delete(activity, uri);
			}

			uploadedUris.clear();
		}

		if (webViewStack != null) {
			for (WebView webView : webViewStack) {
				destroyWebView(webView);
			}
		}
		clearCookies(activity);
		if (activity != null) {
			activity.finish();
		}
		Ut.logBaseI("43_welvarenWebActivity", "关闭webview");

		if(listener != null){
			listener.onCallback(101, "close webview", new SsjjHaiWaiParams());
		}
	}

	/**
	 * The chrome client is detached first so the WebView being torn down sends no more window or
	 * dialog callbacks; null is ignored.
	 */
	private void destroyWebView(WebView webView) {
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.stopLoading();
			webView.clearView();
			webView.destroy();
		}
	}
	
	/**
	 * removeAllCookie acts on the process-wide CookieManager, so cookies of every WebView in the
	 * app are cleared, not just this screen's.
	 */
	private static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Configures a WebView and pushes it onto webViewStack; the caller must add it to the layout.
	 * Multiple-window support plus JavaScript auto-open make window.open reach onCreateWindow.
	 * Content debugging is turned on only when logging is on and the API level is at least 19.
	 */
	private WebView createWebView(Context context) {
		WebView webView = new WebView(context);

		if (Ut.isOpenLog() && Build.VERSION.SDK_INT >= 19){
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSupportMultipleWindows(true); 
		webView.getSettings().setJavaScriptEnabled(true);//打开webview的js支持
		webView.getSettings().setUseWideViewPort(true);//适配webview大小    
		webView.getSettings().setLoadWithOverviewMode(true);
		//窄屏简单适应屏幕自动弹出
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//让webview能够使用localStorage
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.setHorizontalScrollBarEnabled(false);    
		// 支持js中的window.open功能
		webView.getSettings().setAllowFileAccess(true);      
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		//支持页面中的window.open功能
		webView.getSettings().setSupportMultipleWindows(true); 
		
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		
		webView.setWebViewClient(new SsjjWebViewClient());
		webView.setWebChromeClient(new SsjjWebChromeClient());
		
		webView.setDownloadListener(new BrowserDownloadListener());
		//设置User-Agent时，将"; wv"去掉
		String userAgent = webView.getSettings().getUserAgentString().replace("; wv", "");
		webView.getSettings().setUserAgentString(userAgent);
		
		// Placeholder size; onCreate and switchWebView add the view with their own MATCH_PARENT
		// params.
		webView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));

		// Back key-down goes to the same handleBack as the activity's back press; its result
		// decides whether the key is consumed.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						return handleBack();
					}
				}

				return false;
			}
		});

		// Pushed last, so a WebView made for a new window becomes the top and the one to show.
		webViewStack.push(webView);
		return webView;
	}

	class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An empty message falls back to WebView's default alert handling.
            if (message.length() == 0)
                return false;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(LanguageUtil.getString("提示")).setMessage(message);
            builder.setPositiveButton(LanguageUtil.getString("加载错误"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            // The JS result is cancelled right away, so the script resumes without waiting for the
            // dialog, which only informs the user.
            result.cancel();
            
            return true;
        }
        
        @Override  
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        	Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);
        	if (webViewStack == null || webViewStack.isEmpty()) {  
        		return false;  
        	}  
        	
        	final WebView webView = webViewStack.peek();  
        	WebView newWebView = createWebView(activity);
        	switchWebView(webView, newWebView);  
        	
        	// Without a transport the new WebView is still pushed and shown, but it is not linked
        	// to the opener.
        	if (resultMsg.obj != null) {
        		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);  
        		resultMsg.sendToTarget();  
        	}  
        	
            return true;
        }
        
        @Override  
        public void onCloseWindow(WebView window) {  
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            if (webViewStack != null) {
            	if (webViewStack.size() > 1) {
                	WebView topWebView = webViewStack.pop();
					destroyWebView(topWebView);
					
					WebView currentWebView = webViewStack.peek();
                	// Removes the popped view from the layout and puts the new top back.
                	switchWebView(topWebView, currentWebView);
            	} else {
            		WebView topWebView = webViewStack.pop();
            		destroyWebView(topWebView);
            		closeWebView();
            	}
            } else {
        		closeWebView();
			}
        } 

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
			filePathCallback = callback;
			requestStoragePermission(activity);
			return true;
		}

		/**
		 * These openFileChooser variants are not overrides; two store into uploadMessage and the
		 * three-argument one into fileUploadCallback, and all open the picker with request code
		 * 623 without asking for permission first.
		 */
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			uploadMessage = valueCallback;
			ImageUtil.pickImage(activity, 623);
		}

		public void openFileChooser(ValueCallback valueCallback, String acceptType) {
			uploadMessage = valueCallback;
			ImageUtil.pickImage(activity, 623);
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			fileUploadCallback = valueCallback;
			ImageUtil.pickImage(activity, 623);
		}
    }
	
	/**
	 * Swaps the shown WebView: the current one is removed from rootLayout and the new one added at
	 * full size; nothing happens before onCreate has built the layout or when both views are null.
	 */
	private void switchWebView(WebView currentWebView, WebView newWebView) {
		if (rootLayout == null) {
			return;
		}

		if (currentWebView == null && newWebView == null) {
			return;
		}
		
		if (currentWebView == null) {
			rootLayout.addView(newWebView);
		}
		
		rootLayout.removeView(currentWebView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.addView(newWebView, params);
	}

	/**
	 * Steps back in the top WebView's history if possible. Otherwise the top is popped: an empty
	 * stack closes the screen, or else the next WebView is shown and the popped one destroyed.
	 * Example: stack [A, B] with B at its first page leaves [A] with A shown. Returns true except
	 * when the stack was already null or empty.
	 */
	private boolean handleBack() {
		if (webViewStack == null || webViewStack.empty()) {
			closeWebView();
			return false;
		}
		
		WebView topWebView = webViewStack.peek();
		if (topWebView != null && topWebView.canGoBack()) {
			topWebView.goBack();
		} else {
			if (webViewStack.size() >= 1) {
				webViewStack.pop();
				if (webViewStack.isEmpty()) {
					closeWebView();
				} else {
					WebView currentWebView = webViewStack.peek();
					switchWebView(topWebView, currentWebView);
					// Destroyed only after switchWebView has taken it out of the layout.
					destroyWebView(topWebView);
				}
			} else {
				closeWebView();
			}
		}
		
		return true;
	}

	// 供独立窗口的回调类访问本页面的状态
	static Activity getHostActivity(WelvarenWebViewActivity webViewActivity) {
		return webViewActivity.activity;
	}

	static WebView getTopWebView(WelvarenWebViewActivity webViewActivity) {
		return webViewActivity.topWebView;
	}

	static LinearLayout getRootLayout(WelvarenWebViewActivity webViewActivity) {
		return webViewActivity.rootLayout;
	}

	static void destroyWebView(WelvarenWebViewActivity webViewActivity, WebView webView) {
		webViewActivity.destroyWebView(webView);
	}

	static WebView getPreviousWebView(WelvarenWebViewActivity webViewActivity) {
		return webViewActivity.previousWebView;
	}

	/**
	 * Replaces the whole content view with the WebView alone, so the title bar layout is no longer
	 * shown.
	 */
	static void showWebView(WelvarenWebViewActivity webViewActivity, WebView webView) {
		webViewActivity.activity.setContentView(webView);
	}

	/**
	 * Logs page events and sends both shouldOverrideUrlLoading overloads into shouldOverrideUrl;
	 * the request-based one is the one annotated for API 24.
	 */
	private class SsjjWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Ut.logBaseI("43_welvarenWebActivity", "onPageFinished:" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Ut.logBaseI("43_welvarenWebActivity", "onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Ut.logBaseI("43_welvarenWebActivity", "onLoadResource:" + url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading1：" + url);
			if(shouldOverrideUrl(webView, url)){
				return true;
			}
			return super.shouldOverrideUrlLoading(webView, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
			String url = request.getUrl() != null ? request.getUrl().toString() : "";
			Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading2：" + url);
			if(shouldOverrideUrl(webView, url)){
				return true;
			}
			return super.shouldOverrideUrlLoading(webView, request);
		}
	}

	private boolean shouldOverrideUrl(WebView webView, String url){
		Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" + url);
		if (url.startsWith("welvaren://close")) {
			closeWebView();
			return true;
		} else if(url.startsWith("welvaren://callback_")) {
			Ut.logBaseI("43_welvarenWebActivity", "收到回调");
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			String callbackBase64Encode = url.substring("welvaren://callback_".length());
			String callbackString = Ut.decodeBase64ToString(callbackBase64Encode);
			Ut.logBaseI("43_welvarenWebActivity", "webview callback："+callbackString);
			params.add("hw_param_source_url", WelvarenWebViewActivity.url);
			params.add("hw_param_webview_callback", callbackString);
			if (listener != null){
				listener.onCallback(102, "callback", params);
			}
			return true;
		} else if (url.startsWith("market://details") || url.startsWith("fb:")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			try {
				activity.startActivity(intent);
			}catch (Exception e){
				Ut.logBaseException(e);
			}
			return true;
		} else if (url.startsWith("intent:")){
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				if (intent != null) {
					limitToBrowsable(intent);
					activity.startActivity(intent);
				}
			} catch (URISyntaxException e) {
				Ut.logBaseE("43_welvarenWebActivity","URISyntaxException: " + e.getMessage());
			} catch (ActivityNotFoundException e) {
				Ut.logBaseE("43_welvarenWebActivity","ActivityNotFoundException: " + e.getMessage());
			}
			return true;
		} else if (handleSpecialUrl(webView, url)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds the browsable category, drops any explicit component and selector, and clears every
	 * URI-grant flag, so the intent can only reach activities that accept browsable links and
	 * carries no URI permissions.
	 */
	private static void limitToBrowsable(Intent intent) {
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
	}

	private static Drawable getStateDrawable(String normalFileName, String pressedFileName) {
		return createStateDrawable(ResourceLoader.getDrawable(normalFileName), ResourceLoader.getDrawable(pressedFileName));
	}

	/**
	 * The pressed state is added first because a StateListDrawable picks the first matching state,
	 * and a pressed button is also enabled.
	 */
	private static Drawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		return stateListDrawable;
	}
	
	/**
	 * Returns true only for schemes it consumes. For sms: the decoded URL "sms:123?body=hi" gives
	 * number "123", the text between the first ':' and '?', and body "hi", the text after the
	 * first '='; "sms:123" gives that number and an empty body. The SMS is sent through an
	 * ACTION_SENDTO smsto: intent.
	 */
	private boolean handleSpecialUrl(WebView webView, String url) {
		boolean hasHandleSpecialUrl = false;
		if (url.startsWith("sms")) {
			String decodeUrl = Uri.decode(url);
			int queryIndex = decodeUrl.indexOf("?");
			String num;
			String body;
			if (queryIndex >= 0) {
				num = decodeUrl.substring(decodeUrl.indexOf(":") + 1, queryIndex);
				body = decodeUrl.substring(decodeUrl.indexOf("=") + 1, decodeUrl.length());
			} else {
				// 没有短信内容时只取号码
				num = decodeUrl.substring(decodeUrl.indexOf(":") + 1);
				body = "";
			}

			Uri smsToUri = Uri.parse("smsto:" + num);
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			smsIntent.putExtra("sms_body", body);

			if (activity != null) {
				activity.startActivity(smsIntent);
			}
			hasHandleSpecialUrl = true;
		} else if (url.equals("welvaren://finish_web_pay")) {
			hasHandleSpecialUrl = true;
		} else if (url.startsWith("https://web-pay.line.me")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Opened outside the app; if the launch throws, the flag stays false and the
				// WebView loads the page itself.
				webView.getContext().startActivity(intent);
				hasHandleSpecialUrl = true;
			} catch (Exception ex) {
				Ut.logBaseException(ex);
			}
		} else if (url.startsWith("https://pc.portal.example/res/en/pay/payResult.html")) {
			// Only logged; returning false lets the result page load.
			Ut.logBaseI("43_welvarenWebActivity", "充值完成，回调结果并关闭充值界面");
		} else if (url.startsWith("http://") || url.startsWith("https://")) {

		} else {
			// Any other scheme is parsed as an intent URI and narrowed, and the page load is
			// stopped. If an activity resolves it is launched; otherwise a browser_fallback_url
			// that is http or https is loaded. The URL counts as handled whenever parsing gave an
			// intent, even if nothing was launched.
			try {
				Context context = webView.getContext();
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				if (intent != null) {
					limitToBrowsable(intent);
					webView.stopLoading();

					PackageManager packageManager = context.getPackageManager();
					ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (info != null) {
						context.startActivity(intent);
					} else {
						String fallbackUrl = intent.getStringExtra("browser_fallback_url");
						if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
							webView.loadUrl(fallbackUrl);
						}
					}
					hasHandleSpecialUrl = true;
				}
			} catch (URISyntaxException e) {
				Log.e("43_welvarenWebActivity", "Can't resolve intent://", e);
			}
		}
		return hasHandleSpecialUrl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		handleFileResult(requestCode, resultCode, intent);
	}

	private class BrowserDownloadListener implements DownloadListener {
		/**
		 * Downloads are not saved by the app; the URL is handed to any app that views it, and the
		 * mime type and length are ignored.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = null;
			Intent intent = null;
			try {
				uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				if (activity != null) {
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void requestStoragePermission(final Activity activity){
		// The request is made with the activity field, while the picker uses the parameter. Result
		// code 0 opens the picker; any other code answers filePathCallback with null so the page's
		// file input is not left waiting.
		PermissionRequester.request(WelvarenWebViewActivity.this.activity, LanguageUtil.getString("上傳圖片功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
				if (code == 0) {
					ImageUtil.pickImage(activity, 623);
				} else {
					if (filePathCallback != null) {
						filePathCallback.onReceiveValue(null);
						filePathCallback = null;
					}
				}
			}
		});
	}

	/**
	 * Request 623 only. On success the picked image is decoded, rescaled and saved as a new file;
	 * only the first set callback, in the order filePathCallback, fileUploadCallback,
	 * uploadMessage, gets the saved URI. A failed save or a cancelled pick answers every set
	 * callback with null.
	 */
	private void handleFileResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 623){
			if (resultCode == Activity.RESULT_OK){
				// No page is waiting, so the picked image is not processed or saved.
				if (filePathCallback == null && fileUploadCallback == null && uploadMessage == null){
					return;
				}

				Uri sourceUri = data.getData();

				String sourceFilePath = ImageUtil.getFilePath(activity, sourceUri);
				Bitmap originalBitmap = ImageUtil.decodeBitmap(sourceFilePath);

				Bitmap resizeBitmap = ImageUtil.scaleBitmap(originalBitmap, 2048);

				Uri compressFileUri = ImageUtil.saveBitmap(activity, resizeBitmap);

				// Both bitmaps are recycled because only the saved file's URI is passed on.
				ImageUtil.recycleBitmap(originalBitmap);
				ImageUtil.recycleBitmap(resizeBitmap);

				if (compressFileUri == null) {
					if (filePathCallback != null) {
						filePathCallback.onReceiveValue(null);
						filePathCallback = null;
					}
					if (fileUploadCallback != null) {
						fileUploadCallback.onReceiveValue(null);
						fileUploadCallback = null;
					}
					if (uploadMessage != null){
						uploadMessage.onReceiveValue(null);
						uploadMessage = null;
					}
					return;
				}

				// Recorded so closeWebView deletes the file when the screen closes.
				uploadedUris.add(compressFileUri);

				Uri[] result = new Uri[]{compressFileUri};
				if (filePathCallback != null){
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				} else if (fileUploadCallback != null){
					for (int i = 0, length = result.length; i < length; i++){
						Uri uri = result[i];
						fileUploadCallback.onReceiveValue(uri);
					}
					fileUploadCallback = null;
				} else if (uploadMessage != null){
					for (int i = 0, length = result.length; i < length; i++) {
						Uri uri = result[i];
						uploadMessage.onReceiveValue(uri);
					}
					uploadMessage = null;
				}

			}else {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
				if (fileUploadCallback != null){
					fileUploadCallback.onReceiveValue(null);
					fileUploadCallback = null;
				}
				if (uploadMessage != null){
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// the request's listener in requestStoragePermission: granted picks the image, refused answers the page empty
		PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//防止1秒内重复打开页面
	private static boolean isDoubleClick(){
		// elapsedRealtime is used because it is unaffected by wall-clock changes. With
		// lastClickTime 10000, a call at 10600 has interval 600 and is rejected without updating
		// the time; a call at 11000 has interval 1000 and is accepted. An interval of 0 is also
		// accepted.
		long currentTime = SystemClock.elapsedRealtime();
		long timeInterval = currentTime - lastClickTime;
		if (0L < timeInterval && timeInterval < 1000L){
			return true;
		}

		lastClickTime = currentTime;
		return false;
	}

}
