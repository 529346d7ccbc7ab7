/*
 * Acts as the game's single entry point for startup, privacy consent, login, payment, exit,
 * anti-addiction timing, real-name checks and event reporting. Most calls are forwarded to a
 * channel component (ChannelApi) and a lifecycle proxy, or become signed JSON requests that run on
 * background threads or tasks; their results come back through helper classes into the
 * on...Callback methods, which relay them to the game's listeners. init must run first: it stores
 * the app info that every signature reads, then starts the privacy check, which leads to the
 * permission-tag request. sdkInit runs when the permission screen returns, and only a code-10
 * result in onInitCallback sets initialized, which login, pay and most other calls check before
 * doing anything. Fields on this instance and static ApiUrls values (CHANNELANTI, ANTI, VOUCHER,
 * CURRENT_ACCOUNT) carry state between calls, above all between the anti-addiction start, end and
 * report methods.
 */
package com.tordetix.nsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.prirotor.dataSdk.YhDataSDK;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSAntiAddictTimingBean;
import com.tordetix.nsdk.bean.NSAntiAddictionBean;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.bean.NSBehaviorDataBean;
import com.tordetix.nsdk.bean.NSLogBean;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRealNameSaveInfo;
import com.tordetix.nsdk.bean.NSRealNameSaveResult;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.bean.RealNameInfo;
import com.tordetix.nsdk.bean.UserGameInfo;
import com.tordetix.nsdk.channel.AppLifecycle;
import com.tordetix.nsdk.channel.ChannelApi;
import com.tordetix.nsdk.channel.ExtComponent;
import com.tordetix.nsdk.download.UpdateDownloader;
import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.privacy.AgreeSpan;
import com.tordetix.nsdk.privacy.PoliciesBean;
import com.tordetix.nsdk.privacy.PrivacyBean;
import com.tordetix.nsdk.privacy.PrivacyDialog;
import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.FunctionRecorder;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.NSdkLogger;
import com.tordetix.nsdk.tool.NSdkTools;
import com.tordetix.nsdk.tool.SharedPrefsStore;
import com.tordetix.nsdk.tool.UrlParamFormatter;
import com.tordetix.nsdk.tool.WebViewDialog;
import com.tordetix.nsdk.tool.YSDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Helper runnables, tasks and threads are built with this instance so they
 * can read its fields and call back into it; most fields are package-private for that reason.
 */
public final class NSdk {
    /**
     * Set by login(). startToLogin runs the channel login on this activity's UI thread, and
     * showNotice reads its package and version data.
     */
    Activity loginActivity;
    /**
     * 防沉迷使用的Activity
     */
    public Activity antiActivity;
    /**
     * Updated by init and by every commonEvent call. It supplies the ext string for login and
     * verification-code requests, the activity for the permission-tag check, and the activity for
     * the crop and upload steps of the image chain.
     */
    Activity currentActivity;
    /**
     * Busy flag that stops startToLogin and accountSwitch from opening a second channel flow. It
     * is cleared by onLoginCallback, onAccountSwitchCallBack, onStart and onResume, and a runnable
     * is posted one second after every attempt.
     */
    boolean loginInProgress = false;
    /**
     * A new dialog is built on every init call. buildPrivacyText fills its text,
     * checkPoliciesVersion decides whether to show it, and VersionCheckCallback receives its
     * result.
     */
    PrivacyDialog privacyDialog;
    private boolean initialized = false;
    /**
     * policyVersion is compared with the stored "version" key in checkPoliciesVersion.
     * privacyContent holds the policy text with placeholder codes that buildPrivacyText replaces
     * in place. Neither is assigned in this file, so both must be filled before those two methods
     * run.
     */
    String policyVersion, privacyContent;
    /**
     * Receives every forwarded Activity lifecycle call from the on... methods below.
     */
    ChannelLifecycle activityLifecycle = null;
    /**
     * Stays null until something assigns it; here only reportEvent creates it. Most calls check it
     * for null and then do nothing, so without it login, pay and the translated toasts have no
     * effect.
     */
    ChannelApi channelComponent = null;
    private ExtComponent extComponent = null;
    /**
     * Configuration singleton that holds channelId, subChannelId and the params map (including
     * "appid") read by the channel and signature helpers.
     */
    SdkConfig sdkInfo = null;
    private NSdkListener<String> initListener = null;
    /**
     * showToastByTranslate also assigns this field, with a ToastListener, so a translated toast
     * takes over the slot that the last commonEvent caller set.
     */
    NSdkListener<HashMap> commonEventListener = null;
    NSdkListener<NSLoginResult> loginListener = null;
    private NSdkListener<String> payListener = null;
    private NSdkListener<String> accountSwitchListener = null;
    private NSdkListener<Void> exitListener = null;
    /**
     * Set by realNameAuthentication. onRealNameAuthenticationCallBack calls it, except on the
     * code-62 path, which runs a save instead.
     */
    NSdkListener<NSRealNameResult> realNameQueryListener = null;
    NSdkListener<NSRealNameSaveResult> realNameSaveListener = null;
    /**
     * Set only through setAntiAddictionListener. setAntiAddiction and setAntiAddictGameStart
     * refuse to run without it, so the limit-notify callbacks can call it without a null check.
     */
    private NSAntiAddictListener antiAddictListener = null;
    NSdkLogger logger = null;
    /**
     * reportEvent uses it to create the channel plugin when none exists yet.
     */
    PluginRegistry componentFactory = null;
    Bundle initBundle = null;
    /**
     * Step of the image chain that is currently in flight: PICK_IMAGE_EVENT, then
     * CROP_IMAGE_EVENT, then UPLOAD_IMAGE_EVENT. onCommonEventCallback moves it forward.
     */
    private CommonEvent pendingCommonEvent;
    /**
     * The caller's own map from commonEvent. The image chain adds keys to it in place (imagePath,
     * outputPath, imageId, resourceUrl), and uploadAvator reads gameId, gameKey, roleId, serverId
     * and uid from it.
     */
    HashMap<String, Object> commonEventParams = null;
    private final String personalDirectoryKey = "personalDirec";
    NSdkListener<String> directoryListener = null;
    NSUpdateInfo updateInfo;
    AppLifecycle nsAppProxy = null;
    /**
     * Used only in permissionStatus to ask whether a permission is missing.
     */
    PermissionsChecker permissionsChecker;
    /**
     * Context from init. directoryPersonanl and the privacy spans cast it to Activity, so the
     * activity passed to init must still be usable when they run.
     */
    Context appContext;
    /**
     * 需要进行检测的权限数组
     */
    final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * savedVersion, savedStats and savedItemVersion are read from the "versionfile" preferences.
     * That file stores "version" (the accepted policy version), "stats", and one entry per policy
     * id holding the policy version last shown.
     */
    private String savedVersion;
    private SharedPreferences.Editor versionEditor;
    SharedPreferences.Editor statsEditor;
    private String savedItemVersion;
    private SharedPreferences versionPrefs;
    private String newVersionTag;
    private SpannableString privacyText;
    private String savedStats;
    ValidateCodeDialog validateCodeDialog;
    /** 渠道登录成功后交给NSDK校验的登录信息（uid、sid），NSdkExt的会员信息请求用它的sid */
    NSLoginResult loginResult;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NSdk instance;
    private final String tag = "TAG";
    /**
     * Static Boolean flag, false by default; nothing in this class reads it.
     */
    static Boolean debugMode = false;

    /**
     * Fetches the other singletons once, so every method works with the same logger,
     * configuration, plugin registry and lifecycle proxy.
     */
    private NSdk() {
        logger = NSdkLogger.getInstance();
        sdkInfo = SdkConfig.getInstance();
        componentFactory = PluginRegistry.getInstance();
        activityLifecycle = ChannelLifecycle.getInstance();
    }

    public static NSdk getInstance() {
        if (instance == null) {
            instance = new NSdk();
        }
        return instance;
    }

    /**
     * Writes the printed stack trace into an in-memory buffer and returns it as a string, decoded
     * with the platform default charset.
     */
    public static String getExceptionStack(Exception e) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(stream));
        return stream.toString();
    }

    /**
     * 初始化nSdk
     *
     * @param context  activity
     * @param info     传入初始化参数
     * @param listener 回调监听器
     * @throws NSdkException 抛出初始化异常
     */
    public void init(Activity context, NSAppInfo info, NSdkListener<String> listener) throws NSdkException {
        // Same as the four-argument init with no Bundle.
        init(context, null, info, listener);
    }

    /**
     * Order matters here. Context fields are set, the arguments are checked, the privacy dialog is
     * built, the activity is registered, the dialog callback is attached, the configuration is
     * loaded, and only then does initPrivacy start the network chain. The context fields are
     * assigned before the null checks run.
     */
    public void init(Activity context, Bundle bundle, NSAppInfo info, NSdkListener<String> listener) throws NSdkException {
        //初始化 函数调用记录文件 FunctionRecorder
        FunctionRecorder.initRecordFile(context);
        this.appContext = context;
        currentActivity = context;
        initBundle = bundle;
        logger.error("接入NSDK初始化接口|init");
        // 参数检查 - 开始
        if (context == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (info == null) {
            throw new NSdkException("配置信息为空");
        }
        if (listener == null) {
            throw new NSdkException("回调侦听器为空");
        }
        initListener = listener;
        // The dialog window is styled with no dimming, no title, top gravity and a fully
        // transparent rectangle background. requestWindowFeature has to come before the dialog is
        // shown.
        privacyDialog = new PrivacyDialog(appContext);
        privacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.getWindow().setGravity(Gravity.TOP);
        d.setColor(Color.parseColor("#00000000"));
        privacyDialog.getWindow().setBackgroundDrawable(d);
        // If an earlier init already reached code 10, the listener hears success at once, but the
        // rest of setup still runs again, so it may be called back a second time later.
        if (initialized) {
            initListener.callback(10, "初始化成功");
        }
        // 参数检查 - 结束
        ApiUrls.appinfo = info;
        // 添加到存储列表
        NSdkApplication app = NSdkApplication.getInstance();
        // Adds the activity to the application's list only once, even when init is repeated.
        if (!app.isExitList(context)) {
            app.addActivity(context);
        }
        privacyDialog.setResultCallback(new VersionCheckCallback(this));
        // Loads the configuration before initPrivacy reads channelId, subChannelId and the "appid"
        // param from it. A failure throws NSdkException out of init.
        sdkInfo.init(context);
        initPrivacy(this.appContext);
    }

    /**
     * Replaced by a fresh PrivacyBean on every initPrivacy call. buildPrivacyText reads its policy
     * list.
     */
    PrivacyBean privacyPolicyRepository;
    List<PoliciesBean> policiesList = new ArrayList<>();

    /**
     * 拼接隐私条款文本，并给各条款加上链接和“new”标记
     */
    final void buildPrivacyText() {
        // The first pass swaps each policy's placeholder code in privacyContent for its name,
        // appending "new" when the stored version for that policy id differs from the server's,
        // and clears "stats" so consent is asked again. Example: code "{P1}", name "Terms", stored
        // "1", server "2" turns "Read {P1}" into "Read Termsnew". The second pass then adds the
        // spans.
        if (!policiesList.isEmpty() && policiesList != null) {
            NSdkLogger.getInstance().infoAndRecord("PrivacyBeanList is not null and object is not null");
            policiesList.clear();
        }
        policiesList = privacyPolicyRepository.getPolicies();
        for (int i = 0; i < policiesList.size(); i++) {
            PoliciesBean bean = policiesList.get(i);
            // The preference handle and editor are fetched again on every iteration. The editor is
            // used only when a version differs.
            versionPrefs = appContext.getSharedPreferences("versionfile", Activity.MODE_PRIVATE);
            savedItemVersion = versionPrefs.getString(String.valueOf(bean.getId()), "");
            versionEditor = appContext.getSharedPreferences("versionfile", Activity.MODE_PRIVATE).edit();
            if (!savedItemVersion.equals(bean.getVersion())) {
                newVersionTag = "new";
                privacyContent = privacyContent.replace(bean.getCode(), bean.getName() + newVersionTag);
                // An empty "stats" means checkPoliciesVersion will not skip the dialog, because
                // only "0" allows that.
                versionEditor.putString("stats", "").commit();
            } else {
                privacyContent = privacyContent.replace(bean.getCode(), bean.getName());
            }
            // Rebuilt after each replacement, so after the loop it wraps the fully substituted
            // text.
            privacyText = new SpannableString(privacyContent);
        }
        for (int i = 0; i < policiesList.size(); i++) {
            PoliciesBean bean = policiesList.get(i);
            // The first and last occurrences of the name each get a colour span and a clickable
            // AgreeSpan with a different action. When the name occurs once, both ranges are the
            // same and the spans stack. Example: "Termsnew" at index 5 gives 5..10 for both.
            int startAddition = privacyContent.indexOf(bean.getName());
            int endAddition = bean.getName().length() + startAddition;
            int start = privacyContent.lastIndexOf(bean.getName());
            int end = bean.getName().length() + start;
            ForegroundColorSpan firstColor = new ForegroundColorSpan(Color.parseColor("#508ADA"));
            ForegroundColorSpan lastColor = new ForegroundColorSpan(Color.parseColor("#508ADA"));
            AgreeSpan firstLink = new AgreeSpan((Activity) appContext, bean.getName(), bean.getUrl(), String.valueOf(bean.getId()), bean.getVersion(), new PrivacyInitAction(this));
            AgreeSpan lastLink = new AgreeSpan((Activity) appContext, bean.getName(), bean.getUrl(), String.valueOf(bean.getId()), bean.getVersion(), new PrivacyInitRetryAction(this));
            privacyText.setSpan(firstColor, startAddition, endAddition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setSpan(firstLink, startAddition, endAddition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setSpan(lastColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setSpan(lastLink, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Checks the same stored version as the first pass, so the tag spans land exactly on
            // the "new" that was appended there. newVersionTag has been set in that case.
            String cachedVersion = versionPrefs.getString(String.valueOf(bean.getId()), "");
            String newestVersion = bean.getVersion();
            if (!cachedVersion.equals(newestVersion)) {
                // Styles the three tag characters after each name as red, 6dp and superscript.
                // Example: endAddition 10 gives the range 10..13.
                privacyText.setSpan(new SuperscriptSpan(), endAddition, endAddition + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                privacyText.setSpan(new AbsoluteSizeSpan(6, true), endAddition, endAddition + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), endAddition, endAddition + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                privacyText.setSpan(new SuperscriptSpan(), end, end + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                privacyText.setSpan(new AbsoluteSizeSpan(6, true), end, end + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), end, end + newVersionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The dialog shows whatever text was built last; shows happen elsewhere.
        privacyDialog.setPrivacyContent(privacyText);
    }

    //比对本地保存的隐私版本号，决定是否弹出隐私弹窗
    final void checkPoliciesVersion(Context context) {
        // Decision rule: do nothing if the dialog is already up. If the server version matches the
        // stored one and "stats" is "0", skip the dialog and go on to the permission-tag request.
        // If the version matches but "stats" is anything else, show the dialog. If the version
        // differs, clear "stats" and show it.
        versionPrefs = context.getSharedPreferences("versionfile", Activity.MODE_PRIVATE);
        savedVersion = versionPrefs.getString("version", "");
        savedStats = versionPrefs.getString("stats", "");
        versionEditor = context.getSharedPreferences("versionfile", Activity.MODE_PRIVATE).edit();
        if (privacyDialog.isShowing()) {
            return;
        }
        if (policyVersion.equals(savedVersion)) {
            if (savedStats.equals("0")) {
                checkPermissionTag(currentActivity);
                return;
            }
        } else {
            // commit() writes synchronously, so the cleared state is saved before the dialog
            // appears.
            versionEditor.putString("stats", "").commit();
        }
        privacyDialog.show();
    }

    /**
     * Starts the privacy chain. It builds a signed body, and DataPrivacyTask fetches the policies
     * with it. If the body cannot be built, the privacy step is skipped and the permission-tag
     * request runs directly.
     */
    final void initPrivacy(Context context) {
        NSdkLogger.getInstance().infoAndRecord("隐私弹窗初始化");
        // A Handler built with no Looper binds to the calling thread, so this must run on a thread
        // with a Looper, normally the main thread, for the task to post results back.
        Handler handler = new Handler();
        JSONObject jsonObject = new JSONObject();
        // 1.获取隐私条款信息
        privacyPolicyRepository = new PrivacyBean();
        try {
            // Channel key format is channelId@subChannelId@appid, for example "10@20@abc".
            StringBuilder channelString = new StringBuilder();
            channelString.append(SdkConfig.getInstance().channelId);
            channelString.append("@");
            channelString.append(SdkConfig.getInstance().subChannelId);
            channelString.append("@");
            channelString.append(SdkConfig.getInstance().params.get("appid"));
            // The signature is the MD5 of appId|channel|sdkVersion|appKey. Example: appId 1001,
            // channel "10@20@abc", version "3.1" gives the hash of "1001|10@20@abc|3.1|" followed
            // by the key. checkPermissionTag builds the same body and signature.
            String sign = Md5Util.md5OfBytes(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|")
                    .append(channelString).append("|").append(getSdkVersion()).append("|")
                    .append(ApiUrls.appinfo.appKey).toString().getBytes());
            jsonObject.put("channel", channelString);
            jsonObject.put("version", getSdkVersion());
            jsonObject.put("ext", ApiUrls.appinfo.ext);
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            NSdkLogger.getInstance().error("getTestPostHttpClient------->转换签名异常：", e);
            checkPermissionTag(currentActivity);
            return;
        }
        new DataPrivacyTask(this, jsonObject, handler).start();
    }

    /**
     * 请求权限标记信息
     */
    final void checkPermissionTag(Activity activity) {
        // Sends the same signed body as initPrivacy to the permission-check URL. PermissionTagTask
        // gets the activity to act on the result.
        BaseTask task = new PermissionTagTask(this, activity, ApiUrls.getCheckPermissionUrl(), activity);
        JSONObject jsonObject = new JSONObject();
        try {
            StringBuilder channelString = new StringBuilder();
            channelString.append(SdkConfig.getInstance().channelId);
            channelString.append("@");
            channelString.append(SdkConfig.getInstance().subChannelId);
            channelString.append("@");
            channelString.append(SdkConfig.getInstance().params.get("appid"));
            String sign = Md5Util.md5OfBytes(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|")
                    .append(channelString).append("|").append(getSdkVersion()).append("|")
                    .append(ApiUrls.appinfo.appKey).toString().getBytes());
            jsonObject.put("channel", channelString);
            jsonObject.put("version", getSdkVersion());
            jsonObject.put("ext", ApiUrls.appinfo.ext);
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("checkPermissionTag-->转换签名Json异常：", e);
            return;
        }
        // Each call creates a new cached thread pool to run the single task.
        task.executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
    }

    /**
     * Runs antiAddictEndTask on the thread that created this instance. setAntiAddictGameEnd
     * removes it from the queue again.
     */
    EmptyHandler mainHandler = new EmptyHandler();

    /**
     * Non-null while the NSDK timing tick is scheduled. setAntiAddictGameStart creates it only
     * when it is null, so repeated starts do not add a second tick.
     */
    TimingTickRunnable antiAddictEndTask;
    /**
     * Seconds sent as "spent" by requestTiming. It is reset to zero right after each report
     * request starts, not when the report succeeds.
     */
    int accumulatedSeconds = 0;

    /**
     * 防沉迷检测请求
     */
    private void checkAntiAddiction(Activity context, String account) {
        // The bean computes gameId, channelId, the signature and the other fields itself. The
        // request carries the tag "checkAntiAddiction", which parseAntiCallBackData uses to choose
        // the init-result and login-limit callbacks.
        NSAntiAddictionBean checkBean = new NSAntiAddictionBean(
                account,
                NSdkTools.getDeviceImei(context),
                NSdkTools.getDeviceIP(context),
                NSdk.getInstance().getExt(context));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", checkBean.gameId);
            jsonObject.put("channelId", checkBean.channelId);
            jsonObject.put("userId", checkBean.userId);
            jsonObject.put("roleId", checkBean.roleId);
            jsonObject.put("serverId", checkBean.serverId);
            jsonObject.put("imei", checkBean.imei);
            jsonObject.put("version", checkBean.version);
            jsonObject.put("ip", checkBean.ip);
            jsonObject.put("ext", checkBean.ext);
            jsonObject.put("sign", checkBean.sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("checkAntiAddiction-->转换签名Json异常：", e);
            return;
        }
        requestAntiAddictData(ApiUrls.getNSIndulgeVerification(), jsonObject.toString(), "checkAntiAddiction");
    }

    /**
     * 上报累计的游戏时长，上报后清零
     */
    final void requestTiming(int endTiming) {
        // Reports the played seconds for CURRENT_ACCOUNT together with the voucher from the last
        // server reply. endTiming is 1 when called from setAntiAddictGameEnd. The "requestTiming"
        // tag routes any instruction in the reply to onTimeLimitNotifyCallback.
        NSAntiAddictTimingBean timingBean = new NSAntiAddictTimingBean(ApiUrls.CURRENT_ACCOUNT, NSdkTools.getDeviceImei(antiActivity), accumulatedSeconds, ApiUrls.VOUCHER, endTiming, NSdkTools.getDeviceIP(antiActivity), NSdk.getInstance().getExt(antiActivity));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", timingBean.gameId);
            jsonObject.put("channelId", timingBean.channelId);
            jsonObject.put("userId", timingBean.userId);
            jsonObject.put("roleId", timingBean.roleId);
            jsonObject.put("serverId", timingBean.serverId);
            jsonObject.put("imei", timingBean.imei);
            jsonObject.put("spent", timingBean.spent);
            jsonObject.put("voucher", timingBean.voucher);
            jsonObject.put("endTiming", timingBean.endTiming);
            jsonObject.put("version", timingBean.version);
            jsonObject.put("ip", timingBean.ip);
            jsonObject.put("ext", timingBean.ext);
            jsonObject.put("sign", timingBean.sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("requestTiming-->转换签名Json异常：", e);
            return;
        }
        requestAntiAddictData(ApiUrls.getNSIndulgeTiming(), jsonObject.toString(), "requestTiming");
        accumulatedSeconds = 0;
    }

    /**
     * 防沉迷通用请求
     *
     * @param requestUrl 请求路径
     * @param data       请求json参数
     * @param antiTag    请求标识
     */
    private void requestAntiAddictData(String requestUrl, String data, String antiTag) {
        // The Handler binds to the caller's thread so HttpRequestThread can post the result back
        // there.
        Handler handler = new Handler();
        new HttpRequestThread(this, requestUrl, data, handler, antiTag).start();
    }

    /**
     * 解析防沉迷请求的返回结果
     *
     * @param antiTag 请求标识（checkAntiAddiction / requestTiming）
     * @param result  请求结果
     */
    final void parseAntiCallBackData(String antiTag, HttpResult result) {
        // Any status other than "0" goes to onAntiAddictFailed, with an init-failure text for the
        // check request and a request-failure text for timing. On success, channelAnti, anti and
        // voucher are stored in static ApiUrls fields that decide how start, end and report
        // behave; missing numbers become 0, which means off.
        try {
            JSONObject jsonObject = new JSONObject(result.message);
            String status = jsonObject.getString("status");
            logger.infoAndRecord(antiTag + " back message -- " + jsonObject.toString());
            if (!"0".equals(status)) {
                logger.infoAndRecord(antiTag + " back  status= " + status + "-- message=" + jsonObject.optString("msg"));
                if (antiTag.equals("checkAntiAddiction")) {
                    onAntiAddictFailed("AntiAddict-初始化失败");
                    return;
                }
                onAntiAddictFailed("AntiAddict-请求失败");
                return;
            }
            // CHANNELANTI selects the branch in the start, end and report methods: 1 is NSDK
            // timing, 2 is channel timing, 0 is off.
            ApiUrls.CHANNELANTI = jsonObject.optInt("channelAnti");
            ApiUrls.ANTI = jsonObject.optInt("anti");
            ApiUrls.VOUCHER = jsonObject.optString("voucher");
            // Only the check request reports success. A successful timing report does not call
            // onAntiAddictSuccess.
            if (antiTag.equals("checkAntiAddiction")) {
                onAntiAddictSuccess("AntiAddict-初始化成功");
            }
            // Only when NSDK control is on and the user is restricted is the first instruction
            // read; any further entries are ignored. Example: tag "requestTiming", channelAnti 1,
            // anti 2, one instruction gives onTimeLimitNotifyCallback with that instruction's
            // fields.
            if (ApiUrls.CHANNELANTI == 1 && ApiUrls.ANTI != 0) {
                try {
                    JSONArray instructions = jsonObject.optJSONArray("instructions");
                    if (instructions != null && instructions.length() > 0) {
                        JSONObject instruction = instructions.getJSONObject(0);
                        long id = instruction.optLong("id");
                        int type = instruction.optInt("type");
                        String title = instruction.optString("title");
                        String content = instruction.optString("content");
                        String url = instruction.optString("url");
                        int modal = instruction.optInt("modal");
                        String ruleFamily = instruction.optString("ruleFamily");
                        if (antiTag.equals("checkAntiAddiction")) {
                            onLoginLimitNotifyCallback(new NSAntiAddictRet(id, type, title, content, url, modal, ruleFamily, "", ""));
                        } else if (antiTag.equals("requestTiming")) {
                            onTimeLimitNotifyCallback(new NSAntiAddictRet(id, type, title, content, url, modal, ruleFamily, "", ""));
                        }
                    }
                } catch (Exception e) {
                    logger.error(antiTag + " parse json exception：" + e.getMessage());
                }
            }
        } catch (JSONException e) {
            logger.error(antiTag + "-->JSONException 解析失败：ret.message -- " + result.message);
            e.printStackTrace();
        }
    }

    /**
     * Relays an anti-addiction success to the game's listener if one is set.
     */
    public void onAntiAddictSuccess(String antiAddictSuccess) {
        logger.infoAndRecord("[onAntiAddictSuccess] , the NSAntiAddictSuccess is " + antiAddictSuccess);
        if (antiAddictListener != null) {
            antiAddictListener.onSuccess(antiAddictSuccess);
        }
    }

    /**
     * Relays an anti-addiction failure message to the game's listener if one is set.
     */
    public void onAntiAddictFailed(String antiAddictFailed) {
        logger.infoAndRecord("[onAntiAddictFailed] , the NSAntiAddictFailed is " + antiAddictFailed);
        if (antiAddictListener != null) {
            antiAddictListener.onFailed(antiAddictFailed);
        }
    }

    /**
     * Reached only from parseAntiCallBackData after a check that setAntiAddiction allowed, and
     * setAntiAddiction requires a listener to be set first.
     */
    public void onLoginLimitNotifyCallback(NSAntiAddictRet nsAntiAddictRet) {
        logger.infoAndRecord("[onLoginLimitNotifyCallback] , the NSAntiAddictRet is " + nsAntiAddictRet.toString());
        antiAddictListener.onLoginLimitNotify(nsAntiAddictRet);
    }

    /**
     * Reached after a timing report. Timing starts only with a listener set (see
     * setAntiAddictGameStart).
     */
    public void onTimeLimitNotifyCallback(NSAntiAddictRet nsAntiAddictRet) {
        logger.infoAndRecord("[onTimeLimitNotifyCallback] , the NSAntiAddictRet is " + nsAntiAddictRet.toString());
        antiAddictListener.onTimeLimitNotify(nsAntiAddictRet);
    }

    /**
     * 调起登录接口
     *
     * @param activity 当前 Activity 上下文
     * @param listener 回调监听器
     * @throws NSdkException 抛出登录异常
     */
    public void login(Activity activity, NSdkListener<NSLoginResult> listener) throws NSdkException {
        // Before init completes this returns silently without calling the listener. After that it
        // only stores the activity and listener and starts checkUpdate; startToLogin is the step
        // that actually opens the channel login.
        logger.infoAndRecord("接入NSDK登录接口|login");

        if (!initialized) {
            logger.infoAndRecord("接入NSDK登录接口-未初始化。");
            return;
        }
        // 参数检查 - 开始
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (listener == null) {
            throw new NSdkException("回调侦听器不能为空");
        }
        // 参数检查 - 结束
        loginActivity = activity;
        loginListener = listener;
        checkUpdate(activity);
    }

    /**
     * 调起渠道登录，1秒后重置登录中状态
     */
    final void startToLogin() {
        // Opens the channel login on the UI thread only when a channel component exists and no
        // login is running. The one-second runnable is posted on every call, even when nothing was
        // started.
        if (channelComponent != null && !loginInProgress) {
            loginInProgress = true;
            loginActivity.runOnUiThread(new LoginRunnable(this));
        }
        new Handler().postDelayed(new ResetBusyRunnable(this), 1000L);
    }

    /**
     * 调起支付接口
     *
     * @param activity 当前 Activity 上下文
     * @param payInfo  传入支付的参数
     * @param listener 回调监听器
     * @throws NSdkException 抛出支付异常
     */
    public void pay(Activity activity, NSPayInfo payInfo, NSdkListener<String> listener) throws NSdkException {
        // Fields are checked in order and the first bad one shows a translated "参数有误" toast and
        // returns without calling the listener. Text fields must be non-empty; price, buyNum and
        // coinNum must be greater than 0; serverId must not be empty or "0"; roleLevel may be 0
        // but not negative. The listener null check comes only after these checks.
        logger.infoAndRecord("开始支付|pay");
        if (!initialized) {
            logger.infoAndRecord("开始支付-未初始化。");
            return;
        }
        // 参数检查 - 开始
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (payInfo == null) {
            throw new NSdkException("支付信息不能为空");
        }
        if (TextUtils.isEmpty(payInfo.gameName)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.productId)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.productName)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.productDesc)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.uid)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.roleId)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (TextUtils.isEmpty(payInfo.roleName)) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (payInfo.price <= 0) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (payInfo.buyNum <= 0) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        if (payInfo.coinNum <= 0) {
            showToastByTranslate(activity,"参数有误");
            return;
        }
        if( TextUtils.isEmpty( payInfo.serverId ) || payInfo.serverId.equals( "0" )){
            showToastByTranslate(activity,"参数有误");
            return;
        }
        if (payInfo.roleLevel < 0) {
            showToastByTranslate(activity, "参数有误");
            return;
        }
        // 参数检查 - 结束
        if (listener == null) {
            throw new NSdkException("支付回调侦听为空");
        }
        // Each pay call replaces the listener, so only the latest payment is told the result.
        this.payListener = listener;
        if (channelComponent != null) {
            // Without a channel component the payment is dropped and the listener is never called.
            activity.runOnUiThread(new PayTask(this, activity, payInfo));
        }
    }
    /**
     * 登陆回调
     *
     * @param state     根据 state 获取当前回调事件（登陆成功、登陆失败、登陆取消、切换账号..）
     * @param code      对应状态码
     * @param loginInfo 回调返回登陆信息
     */
    public void onLoginCallback(int code, NSLoginResult loginInfo, SDKState state) {
        // loginInfo and state must be non-null because their fields are logged first. Code 20 is
        // the channel's login success: it goes through the notice query before NSDK verification.
        // Every other code goes straight to the game.
        logger.infoAndRecord(String.format(
                "[login] state:%s, code:%s, sid:%s, uid:%s, msg:%s",
                state.toString(), code, loginInfo.sid, loginInfo.uid, loginInfo.msg));
        //设置登陆状态为false
        loginInProgress = false;
        if (loginListener != null) {
            //渠道登录成功，先查登录公告，再进行NSDK的sid校验
            if (code == 20) {
                showNotice(code, loginInfo, state);
            } else {
                loginListener.callback(code, loginInfo);
            }
        }
    }

    /**
     * 校验NSDK的sid
     *
     * @param code      错误码
     * @param loginInfo 登陆信息
     * @param state     状态码
     */
    final void doNsdkLogin(int code, NSLoginResult loginInfo, SDKState state) {
        // A null result is reported as code 21. Otherwise the result is kept in loginResult for
        // later member requests, and the uid and sid are sent for server-side verification.
        if (loginInfo == null) {
            logger.warn("doNsdkLogin failed:NSLoginResult can not be null ");
            loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
            return;
        }
        loginResult = loginInfo;

        logger.infoAndRecord("Nsdk logined callback thread is :" + Thread.currentThread().getName());
        // 子线程中需要处理请求,但是子线程中不能更新UI
        Handler handler = new Handler();

        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("userId", loginInfo.uid);
            jsonObject.put("channel", getChannel());
            jsonObject.put("sid", loginInfo.sid);
            jsonObject.put("ext", getExt(this.currentActivity));
            jsonObject.put("version", getSdkVersion());
            // Signature: MD5 of appId|channel|uid|sid|sdkVersion|appKey, where channel comes from
            // getChannel. Example: "1001|10@20@abc|u9|s7|3.1|" followed by the key.
            String sign = Md5Util.md5OfBytes(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|")
                    .append(loginInfo.uid).append("|").append(loginInfo.sid).append("|").append(getSdkVersion()).append("|")
                    .append(ApiUrls.appinfo.appKey).toString().getBytes());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("doNsdkLogin-->转换签名Json异常：", e);
            loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
            return;
        }
        LoginRequestThread thread = new LoginRequestThread(this, jsonObject, handler, loginInfo);
        thread.start();
    }

    /**
     * 调用退出接口
     *
     * @param activity 当前 Activity 上下文
     * @param listener 回调监听器
     * @throws NSdkException 抛出退出异常
     */
    public void exit(Activity activity, NSdkListener<Void> listener) throws NSdkException {
        // Unlike login and pay, exit does not need init to have completed. The exit dialog or flow
        // runs on the UI thread through ExitTask.
        logger.infoAndRecord("准备退出|exit");
        // 参数检查 - 开始
        if (activity == null) {
            throw new NSdkException("当前上下文不能为空");
        }
        if (listener == null) {
            throw new NSdkException("退出回调侦听器不能为空");
        }
        // 参数检查 - 结束
        this.exitListener = listener;

        activity.runOnUiThread(new ExitTask(this, activity));
    }

    /**
     * 调起登出接口
     */
    @Deprecated
    public void logout(Activity activity) {
        // When NSDK timing is active, the session is ended and reported before the channel logout.
        logger.infoAndRecord("准备退出|logout");
        //执行防沉迷上报
        if (ApiUrls.CHANNELANTI == 1){
            setAntiAddictGameEnd();
        }
        if (channelComponent != null) {
            channelComponent.logout(activity);
        }
    }

    /**
     * 调起切换账号接口
     */
    public void accountSwitch(Activity activity) {
        // Same guard as startToLogin: NSDK timing is ended first, the switch opens only when a
        // channel component exists and nothing is in progress, and the busy flag is cleared by a
        // runnable one second later in any case.
        logger.infoAndRecord("接入NSDK切换账号接口|accountSwitch");
        if (!initialized) {
            logger.infoAndRecord("接入NSDK登录接口-未初始化。");
            return;
        }
        //执行防沉迷上报
        if (ApiUrls.CHANNELANTI == 1){
            setAntiAddictGameEnd();
        }

        if (channelComponent != null && !loginInProgress) {
            this.loginInProgress = true;
            activity.runOnUiThread(new AccountSwitchRunnable(this, activity));
        }
        final Handler handler = new Handler();
        handler.postDelayed(new ClearBusyRunnable(this), 1000L);
    }

    /**
     * 缺少权限时弹出提示
     */
    public void checkPermissionStatus(Activity activity) {
        // Only on API 23 and up, and only when READ_EXTERNAL_STORAGE (index 2 of
        // requiredPermissions) is denied. The dialog cannot be cancelled, so the user must press
        // the button handled by PermissionClickListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, requiredPermissions[2]) == PackageManager.PERMISSION_DENIED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("温馨提示");
            builder.setMessage("由于需要更新游戏资源包，需要获取读取存储卡权限");
            builder.setPositiveButton("确定", new PermissionClickListener(this, activity));
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 缺少手机状态权限时弹出引导设置的提示
     */
    private void showPermissionTip(Activity activity) {
        // Limited to API 23 through 28 and to a denied READ_PHONE_STATE. It offers exit or a jump
        // to settings; onActivityResult handles the return from settings with request code 1111.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("帮助");
            builder.setMessage("为保证游戏正常登录运行，请点击“设置”-“权限管理”-打开所需权限：获取手机信息(获取手机号码、IMEI、IMSI权限)");
            builder.setNegativeButton("退出", new ExitClickListener(this));
            builder.setPositiveButton("设置", new PermissionTipSettingListener(this, activity));
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 检测更新
     */
    public void checkUpdate(Activity activity) {
        // Sends the app's package, version and device identity with a signature from updateSign.
        // UpdateCheckTask gets the activity to continue the login flow.
        BaseTask task = new UpdateCheckTask(this, activity, ApiUrls.getUpdate(), activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("channelId", sdkInfo.channelId);
            jsonObject.put("subChannel", sdkInfo.subChannelId);
            jsonObject.put("packageName", activity.getPackageName());
            jsonObject.put("versionCode", NSdkTools.getVerCode(activity));
            jsonObject.put("versionName", NSdkTools.getVerName(activity));
            jsonObject.put("imei", NSdkTools.getDeviceImei(activity));
            jsonObject.put("sign", updateSign(activity));
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("checkUpdate-->转换签名Json异常：", e);
            return;
        }
        task.executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
    }

    /**
     * Pipe-joins the same fields in the same order as the checkUpdate body and appends appKey.
     * Example: "1001|10|20|com.game|5|1.0.5|<imei>|" followed by the key.
     */
    private String updateSign(Activity activity) {
        final StringBuilder temp = new StringBuilder(512);
        temp.append(ApiUrls.appinfo.appId);
        temp.append("|").append(sdkInfo.channelId);
        temp.append("|").append(sdkInfo.subChannelId);
        temp.append("|").append(activity.getPackageName());
        temp.append("|").append(NSdkTools.getVerCode(activity));
        temp.append("|").append(NSdkTools.getVerName(activity));
        temp.append("|").append(NSdkTools.getDeviceImei(activity));
        temp.append("|").append(ApiUrls.appinfo.appKey);
        return Md5Util.md5OfBytes(temp.toString().getBytes());
    }

    /**
     * Reports READ_PHONE_STATE (index 0) and WRITE_EXTERNAL_STORAGE (index 1) as PHONE_PERMISSIONS
     * events, with result true when granted, false when missing, and count 1. Any exception,
     * including reportEvent's NSdkException, is caught and printed.
     */
    private void permissionStatus(Activity activity){
        try {
            if (permissionsChecker.lacksPermissions(requiredPermissions[0])){
                reportEvent(activity,requiredPermissions[0]
                        ,NSLogType.PHONE_PERMISSIONS,false,1);
            }
            else {
                reportEvent(activity,requiredPermissions[0]
                        ,NSLogType.PHONE_PERMISSIONS,true,1);
            }
            if (permissionsChecker.lacksPermissions(requiredPermissions[1])){
                reportEvent(activity,requiredPermissions[1]
                        ,NSLogType.PHONE_PERMISSIONS,false,1);
            }
            else {
                reportEvent(activity,requiredPermissions[1]
                        ,NSLogType.PHONE_PERMISSIONS,true,1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**********--------------------生命周期监听--------------------***********/

    public void onAttachedToWindow(Activity activity) {
        // From here to onWindowFocusChanged, each hook logs and forwards to the lifecycle proxy.
        // Some also drive login state, update progress dialogs or anti-addiction timing.
        logger.infoAndRecord("=====onAttachedToWindow=====");
        activityLifecycle.onAttachedToWindow(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        logger.infoAndRecord("=====onConfigurationChanged=====");
        activityLifecycle.onConfigurationChanged(activity, configuration);
    }

    @Deprecated
    public void onBackPressed(Activity activity) {
        logger.infoAndRecord("=====onBackPressed=====");
        activityLifecycle.onBackPressed(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        logger.infoAndRecord("=====onNewIntent=====");
        activityLifecycle.onNewIntent(activity, intent);
    }

    /**
     * 处理设置页返回和权限申请页返回的结果
     *
     * @param activity    当前 Activity 上下文
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        参数返回
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code 1111 marks a return from the settings screen, and the app is relaunched
        // with CLEAR_TOP. Request code 100 is the PermissionsActivity result: both outcomes run
        // sdkInit and report permission status, and a denial also records the time. Every result
        // is then forwarded to the lifecycle proxy.
        logger.infoAndRecord("=====onActivityResult=====");
        if (requestCode == 1111) {
            logger.infoAndRecord("=====点击引导界面的设置按钮跳转返回,重启应用=====");
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        if (requestCode == 100 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            sdkInit(activity);
            logger.infoAndRecord("=====拒绝权限=====");
            SharedPrefsStore prefs = new SharedPrefsStore(activity);
            prefs.setPermissionTime(System.currentTimeMillis());
            permissionStatus(activity);
        } else if (requestCode == 100 && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            logger.infoAndRecord("=====授权权限=====");
            sdkInit(activity);
            permissionStatus(activity);
        }
        activityLifecycle.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Coming back to the foreground restarts NSDK timing. It pairs with onStop, which ends and
     * reports the session.
     */
    public void onRestart(Activity activity) {
        logger.infoAndRecord("=====onRestart=====");
        //执行防沉迷监听
        if (ApiUrls.CHANNELANTI == 1) {
            setAntiAddictGameStart();
        }
        activityLifecycle.onRestart(activity);
    }

    public void onStart(Activity activity) {
        logger.infoAndRecord("=====onStart=====");
        // A login that was left open while the activity was paused or stopped no longer blocks a
        // new attempt.
        loginInProgress = false;
        activityLifecycle.onStart(activity);
    }

    public void onResume(Activity activity) {
        logger.infoAndRecord("=====onResume=====");
        loginInProgress = false;
        activityLifecycle.onResume(activity);
        // Shows the download progress again if one is running; onPause hides it.
        UpdateDownloader.showProgressOnResume();
    }

    public void onPause(Activity activity) {
        logger.infoAndRecord("=====onPause=====");
        activityLifecycle.onPause(activity);
        UpdateDownloader.hideProgressDialog();
    }

    public void onStop(Activity activity) {
        logger.infoAndRecord("=====onStop=====");
        //执行防沉迷监听
        if (ApiUrls.CHANNELANTI == 1) {
            // Going to the background ends and reports the NSDK timing session before the proxy is
            // told.
            setAntiAddictGameEnd();
        }
        activityLifecycle.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        logger.infoAndRecord("=====onDestroy=====");
        // Stops the timer without sending a final report, unlike onStop.
        if (antiAddictTimer!=null){
            antiAddictTimer.cancel();
            antiAddictTimer = null;
        }
        activityLifecycle.onDestroy(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        logger.infoAndRecord("=====onSaveInstanceState=====");
        activityLifecycle.onSaveInstanceState(activity, outState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logger.infoAndRecord("=====onRequestPermissionsResult=====");
        activityLifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        logger.infoAndRecord("=====onRestoreInstanceState=====");
        activityLifecycle.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        logger.infoAndRecord("=====onWindowFocusChanged=====");
        activityLifecycle.onWindowFocusChanged(activity, hasFocus);
    }


    /**
     * 支付回调
     *
     * @param code 对应支付状态码
     * @param msg  回调返回信息
     */
    public void onPayCallback(int code, String msg) {
        // Relays the channel's payment result to the listener from the latest pay call.
        logger.infoAndRecord("[pay] code is " + code + " and the message is " + msg);
        if (payListener != null) {
            payListener.callback(code, msg);
        }
    }

    public void onAccountSwitchCallBack(int code, String msg) {
        logger.infoAndRecord("[AccountSwitch] code is " + code + " and the message is " + msg);
        // Clears the busy flag before telling the game, so a new switch or login can start from
        // inside the callback.
        this.loginInProgress = false;
        if (accountSwitchListener != null) {
            accountSwitchListener.callback(code, msg);
        }
    }

    public void onExitCallBack(int code, Void v) {
        logger.infoAndRecord("[exit] code is " + code + " and the message is " + v);
        if (exitListener != null) {
            exitListener.callback(code, v);
        }
    }

    /**
     * On code 62 with status "0", the game is not called directly. Instead a save runs with flag
     * "2", account from realNameInfo, empty name and card, cardType 1, and adult and age from the
     * result; RealNameSaveListener receives its outcome. realNameInfo must be non-null on that
     * path. Any other result goes straight to the query listener.
     */
    public void onRealNameAuthenticationCallBack(int code, Activity activity, NSRealNameResult nsRealNameResult, NSRealNameInfo realNameInfo) {
        logger.infoAndRecord("[onQueryRealNameCallBack] code is " + code + " and the message is " + nsRealNameResult);
        if (realNameQueryListener != null) {
            if (code == 62 && nsRealNameResult != null && nsRealNameResult.status.equals("0")) {
                try {
                    //执行保存
                    RealNameInfo autonym = new RealNameInfo();
                    autonym.account = realNameInfo.account;
                    autonym.realName = "";
                    autonym.cardType = 1;
                    autonym.cardNum = "";
                    autonym.ext = "";
                    autonym.adult = nsRealNameResult.adult;
                    autonym.flag = "2";
                    autonym.age = nsRealNameResult.age;
                    // This save replaces realNameSaveListener and does nothing if init has not
                    // completed.
                    saveRealNameMessage(activity, autonym, new RealNameSaveListener(this,code,nsRealNameResult));
                } catch (NSdkException e) {
                    e.printStackTrace();
                }
            } else {
                realNameQueryListener.callback(code, nsRealNameResult);
            }
        }
    }

    public void onSaveRealNameCallBack(int code, NSRealNameSaveResult nsRealNameSaveResult) {
        logger.infoAndRecord("[onSaveRealNameCallBack] code is " + code + " and the message is " + nsRealNameSaveResult);
        if (realNameSaveListener != null) {
            realNameSaveListener.callback(code, nsRealNameSaveResult);
        }
    }

    public void setAccountSwitchListener(NSdkListener<String> listener) {
        accountSwitchListener = listener;
    }

    /**
     * 初始化回调
     *
     * @param code  对应初始化状态码
     * @param msg   回调返回信息
     * @param state 当前初始化状态
     */
    public void onInitCallback(int code, String msg, SDKState state) {
        // Only code 10 sets initialized. Other codes leave it as it was. initListener is the one
        // stored by init.
        logger.infoAndRecord("[init] state:" + state + ", code:" + code + ", response:" + msg);
        if (code == 10) {
            initialized = true;
        }
        initListener.callback(code, msg);
    }


    /**
     * 通用事件接口
     *
     * @param activity 当前 Activity 上下文
     * @param event    CommonEvent事件类型 枚举
     * @param params   事件传递的参数
     * @param listener 回调监听器
     * @throws NSdkException 抛出 CommonEvent异常
     */
    public void commonEvent(Activity activity, CommonEvent event, HashMap<String, Object> params, NSdkListener<HashMap> listener) throws NSdkException {
        // SET_LANGUAGE_EVENT must carry a "languageType" param, which becomes the target language
        // for translated toasts. The event, params and listener are stored so that
        // onCommonEventCallback can continue a multi-step chain.
        logger.infoAndRecord("调用通用接口" + event.toString());
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        currentActivity = activity;
        if (event == null) {
            throw new NSdkException("事件类型不能为空");
        }
        if (event == CommonEvent.SET_LANGUAGE_EVENT) {
            ApiUrls.language = params.get("languageType").toString();
        }
        this.pendingCommonEvent = event;
        this.commonEventParams = params;
        logger.infoAndRecord("通用接口：" + params);
        this.commonEventListener = listener;
        if (channelComponent != null) {
            channelComponent.commonEvent(activity, event, params);
        }
    }

    /**
     * 通用事件回调通知，选择图片后依次进行裁剪、上传
     *
     * @param code   事件结果状态码
     * @param result 事件结果
     */
    public void onCommonEventCallback(int code, HashMap result) {
        // Only PICK, CROP and UPLOAD successes are intercepted; any other event or non-zero code
        // goes straight to the game. Example chain: a pick returns "/a.jpg", then a crop is
        // requested into /DCIM/Screenshots/<millis>.jpg on external storage; the crop returns its
        // path, then an upload is requested; the upload returns an imageId and imageUrl, then
        // uploadAvator submits for review. The game hears only the final or failing step.
        if (commonEventListener != null) {
            if (pendingCommonEvent == CommonEvent.PICK_IMAGE_EVENT && code == 0) {
                logger.infoAndRecord("选择本地图片成功");
                // An empty path ends the chain with code 1 and a message added to the result.
                if (TextUtils.isEmpty((String) result.get("imagePath"))) {
                    result.put("msg", "图片路径为空");
                    commonEventListener.callback(1, result);
                    return;
                }
                this.commonEventParams.put("imagePath", result.get("imagePath"));
                this.pendingCommonEvent = CommonEvent.CROP_IMAGE_EVENT;
                new File("").getName();
                this.commonEventParams.put("outputPath", Environment.getExternalStorageDirectory().getPath() + "/DCIM/Screenshots/" + System.currentTimeMillis() + ".jpg");
                this.channelComponent.commonEvent(this.currentActivity, CommonEvent.CROP_IMAGE_EVENT, this.commonEventParams);
            } else if (pendingCommonEvent == CommonEvent.UPLOAD_IMAGE_EVENT && code == 0) {
                logger.infoAndRecord("上传图片成功:" + result);
                this.commonEventParams.put("imageId", result.get("imageId"));
                this.commonEventParams.put("resourceUrl", result.get("imageUrl"));
                result.put("imagePath", this.commonEventParams.get("imagePath"));
                uploadAvator(code, result);
            } else if (pendingCommonEvent == CommonEvent.CROP_IMAGE_EVENT && code == 0) {
                logger.infoAndRecord("裁剪图片成功:" + this.commonEventParams);
                this.pendingCommonEvent = CommonEvent.UPLOAD_IMAGE_EVENT;
                this.commonEventParams.put("imagePath", result.get("imagePath"));
                // Logs whether the cropped file exists before upload starts.
                Log.i("NSdk", !new File((String) result.get("imagePath")).exists() ? "上传图片前，资源文件不存在" : "上传图片前，资源文件存在");
                this.channelComponent.commonEvent(this.currentActivity, CommonEvent.UPLOAD_IMAGE_EVENT, this.commonEventParams);
            } else {
                commonEventListener.callback(code, result);
            }
        }
    }

    /**
     * 上传头像，提交审核
     *
     * @param code   事件结果状态码
     * @param result 事件结果
     */
    public void uploadAvator(int code, HashMap result) {
        // Without gameId and gameKey in the shared params, the chain stops with code 3.
        if (TextUtils.isEmpty((String) this.commonEventParams.get("gameId")) || TextUtils.isEmpty((String) this.commonEventParams.get("gameKey"))) {
            this.commonEventListener.callback(3, result);
            return;
        }

        Handler handler = new Handler();
        Map param = new HashMap<String, String>();
        String pid;
        try {
            // pid is roleId, an underscore and the MD5 of the image file, for example "r7_" plus
            // the hash. If hashing fails, the game gets the upload's code and result without a
            // review request.
            pid = this.commonEventParams.get("roleId") + "_" + Md5Util.md5OfFile((String) result.get("imagePath"));
            result.put("pid", pid);
        } catch (Exception e) {
            e.printStackTrace();
            this.commonEventListener.callback(code, result);
            return;
        }

        param.put("roleId", this.commonEventParams.get("roleId"));
        param.put("gameId", this.commonEventParams.get("gameId"));
        param.put("serverId", this.commonEventParams.get("serverId"));
        param.put("uid", this.commonEventParams.get("uid"));
        param.put("pid", pid);
        param.put("resourceUrl", this.commonEventParams.get("resourceUrl"));
        // The signature is the MD5 of the formatted params, with gameKey passed to the formatter.
        // It is computed before "sign" is added to the map, so the signature does not cover
        // itself.
        String temp = UrlParamFormatter.formatUrlParams(param, false, (String) this.commonEventParams.get("gameKey"));
        String sign = Md5Util.md5OfBytes(temp.getBytes());
        param.put("sign", sign);

        // The same values plus the signature go into the query string; the thread gets the
        // original code and result to report back.
        String requestUrl = ApiUrls.TRANSFER + "/operateManage/transfer/hw/avatar/auditing?gameId=" + this.commonEventParams.get("gameId") + "&roleId=" + this.commonEventParams.get("roleId") + "&serverId=" + this.commonEventParams.get("serverId") + "&uid=" + this.commonEventParams.get("uid") + "&pid=" + pid + "&sign=" + sign + "&resourceUrl=" + this.commonEventParams.get("resourceUrl");

        ImageUploadThread imageUploadThread = new ImageUploadThread(this,requestUrl,handler,result,pid,code);
        imageUploadThread.start();
    }

    private void showNotice( final int code, final NSLoginResult loginInfo, final SDKState state) {
        // The notice task carries the login code, result and state so the login can continue after
        // the notice step.
        BaseTask task = new NoticeQueryTask(this, loginActivity, ApiUrls.getNSNotice(), code, loginInfo, state);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("channelId", sdkInfo.channelId);
            jsonObject.put("subChannel", sdkInfo.subChannelId);
            jsonObject.put("packageName", loginActivity.getPackageName());
            jsonObject.put("versionCode", NSdkTools.getVerCode(loginActivity));
            jsonObject.put("versionName", NSdkTools.getVerName(loginActivity));
            jsonObject.put("imei", NSdkTools.getDeviceImei(loginActivity));
            jsonObject.put("sign", noticeSign(loginActivity));
            logger.infoAndRecord("请求参数==" + jsonObject.toString());
        } catch (JSONException e) {
            logger.error("showNotice-->转换签名Json异常：", e);
            return;
        }
        task.executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
    }

    /**
     * Query-string form in body order followed by "||" and appKey, for example
     * "gameId=1001&channelId=10&...&imei=x||" plus the key. The logged copy stops at the last
     * "||".
     */
    private String noticeSign(Activity activity) {
        final StringBuilder temp = new StringBuilder(512);
        temp.append("gameId=");
        temp.append(ApiUrls.appinfo.appId);
        temp.append("&channelId=");
        temp.append(sdkInfo.channelId);
        temp.append("&subChannel=");
        temp.append(sdkInfo.subChannelId);
        temp.append("&packageName=");
        temp.append(activity.getPackageName());
        temp.append("&versionCode=");
        temp.append(NSdkTools.getVerCode(activity));
        temp.append("&versionName=");
        temp.append(NSdkTools.getVerName(activity));
        temp.append("&imei=");
        temp.append(NSdkTools.getDeviceImei(activity));
        temp.append("||");
        temp.append(ApiUrls.appinfo.appKey);
        // 日志中不输出appKey
        logger.infoAndRecord("NoticeSign==" + temp.substring(0, temp.lastIndexOf("||")));
        return Md5Util.md5OfBytes(temp.toString().getBytes());
    }


    /**
     * The Timer fires TimingTask every five minutes while NSDK timing runs. It is cancelled and
     * set to null by setAntiAddictGameEnd and onDestroy, because a cancelled Timer cannot be
     * scheduled again.
     */
    private TimingTask antiAddictTimerTask;
    private Timer antiAddictTimer;

    /**
     * 获取渠道标识：channelId@subChannelId@appid
     *
     * @return 渠道标识
     */
    public String getChannel() {
        // Priority: the extension component's current channel, then channelId@subChannelId@ with
        // the extension's current app id (only after init), then channelId@subChannelId@ with the
        // configured "appid". Example: "10@20@abc". It is empty only when there is no
        // configuration.
        if (sdkInfo != null) {
            if (channelComponent != null
                    && channelComponent.getNSExtComponent() != null
                    && channelComponent.getNSExtComponent().getCurrentChannel() != null) {
                return channelComponent.getNSExtComponent().getCurrentChannel();
            }
            StringBuilder temp = new StringBuilder();
            temp.append(sdkInfo.channelId);
            temp.append("@").append(sdkInfo.subChannelId);
            temp.append("@");
            if (initialized && channelComponent != null
                    && channelComponent.getNSExtComponent() != null
                    && channelComponent.getNSExtComponent().getCurrentAppId() != null) {
                return temp.append(channelComponent.getNSExtComponent().getCurrentAppId()).toString();
            }
            return temp.append(sdkInfo.params.get("appid")).toString();
        }
        return "";
    }

    public String getExt(Activity context) {
        // Five device fields joined by "|": the IP stored by sdkInit, IMEI, MAC, model and OS
        // version.
        return ApiUrls.deviceIp + "|" +
                NSdkTools.getDeviceImei(context) + "|" +
                NSdkTools.getMacAddress(context) + "|" +
                NSdkTools.getSystemModel() + "|" +
                NSdkTools.getSystemVersion();
    }

    /**
     * 获取 ChannelId
     */
    public String getChannelId() {
        if (sdkInfo != null) {
            return sdkInfo.channelId;
        }
        return "";
    }

    /**
     * 获取 SubChannelId
     */
    public String getSubChannelId() {
        if (sdkInfo != null) {
            return sdkInfo.subChannelId;
        }
        return "";
    }

    /**
     * 获取渠道相关的APPid
     *
     * @return 渠道相关的APPid
     */
    public String getAppId() {
        // Uses the channel's current app id once init has completed and the extension provides
        // one; otherwise it uses the configured "appid".
        if (sdkInfo != null) {
            //优先用渠道提供的appid
            if (initialized
                    && channelComponent.getNSExtComponent() != null
                    && channelComponent.getNSExtComponent().getCurrentAppId() != null) {
                return channelComponent.getNSExtComponent().getCurrentAppId();
            }
            //其次用NSDK配置的appid
            return sdkInfo.params.get("appid");
        }
        return "";
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    public String getSdkVersion() {
        // Every request signature in this class that includes a version uses this value.
        return ApiUrls.sdkversion;
    }


    /**
     * The uid is cut after its first underscore, for example "abc_123" becomes "123", and info is
     * changed in place before the extension gets it. The original value is kept as userAccount in
     * the data payload.
     */
    public void submitGameInfo(Activity activity, NSRoleInfo info) {
        logger.infoAndRecord("提交游戏信息:" + info.toJson() + "|submitGameInfo");
        if (TextUtils.isEmpty(info.uid)) {
            logger.infoAndRecord("uid传值不能为空");
            return;
        }
        String oldUidValue = info.uid;
        int pos = info.uid.indexOf("_");
        if (pos >= 0) {
            info.uid = info.uid.substring(pos + 1);
        }
        extComponent = channelComponent.getNSExtComponent();
        if (extComponent != null) {
            extComponent.submitLoginGameRole(activity, info);
        }

        // Only dataType "1" starts the data SDK, and only when dataSdkAppIds is non-empty.
        // updateType ends at 0 as soon as an entry is "all" or this appId, otherwise it stays 1.
        // Example: ["900","all"] sets 1 on "900", then 0 on "all" and stops.
        if ("1".equals(info.dataType)) {
            String gameInfo = getUserGameInfo(activity, info, oldUidValue);
            int updateType = 0;
            if (dataSdkAppIds != null && dataSdkAppIds.length != 0) {
                for (int i = 0; i < dataSdkAppIds.length; i++) {
                    if ("all".equalsIgnoreCase(dataSdkAppIds[i]) || ApiUrls.appinfo.appId.equals(dataSdkAppIds[i])) {
                        updateType = 0;
                        break;
                    } else {
                        updateType = 1;
                    }
                }
                // An empty reception URL gets a built-in default before use.
                if (TextUtils.isEmpty(ApiUrls.data_reception_url)) {
                    ApiUrls.data_reception_url = "http://datalog.example:7778";
                }
                // The data SDK is initialised only when the network is available; the payload is
                // logged in either case.
                if (NSdkTools.isNetworkAvailable(activity)) {
                    YhDataSDK.getInstance().dataSdkInit(activity, ApiUrls.data_reception_url, gameInfo, updateType, -1, "", "");
                }
                logger.infoAndRecord("获取安装列表参数==" + gameInfo + "updateType==" + updateType);
            }
        }
    }

    /**
     * List of app ids, or "all", that decides updateType in submitGameInfo. Null or empty skips
     * the data SDK entirely.
     */
    String[] dataSdkAppIds;

    /**
     * 数据帮手封装数据所需要的的内容
     *
     * @param activity       上下文
     * @param info           游戏信息
     * @param oldUserAccount 去除前缀之前的uid
     * @return gameInfo 传值json
     */
    private String getUserGameInfo(Activity activity, NSRoleInfo info, String oldUserAccount) {
        // Register and login channel are both set to the sub-channel id. roleCtime is formatted as
        // yyyy-MM-dd HH:mm:ss, and userId is the uid with its prefix already removed.
        UserGameInfo userGameInfo = new UserGameInfo();
        userGameInfo.serverId = info.zoneId;
        userGameInfo.userAccount = oldUserAccount;
        userGameInfo.userId = info.uid;
        userGameInfo.roleId = info.roleId;
        userGameInfo.registerChannel = getSubChannelId();
        userGameInfo.loginChannel = getSubChannelId();
        userGameInfo.registerTime = NSdkTools.timeStamp2Date(info.roleCtime, "yyyy-MM-dd HH:mm:ss");
        userGameInfo.gameId = ApiUrls.appinfo.appId;
        userGameInfo.gameVersion = info.gameVersion;
        userGameInfo.sdkVersion = getSdkVersion();
        userGameInfo.gameClientVersion = info.gameClientVersion;
        return userGameInfo.toJson();
    }

    /**
     * 控制SDK悬浮按钮的显示
     *
     * @param activity 当前 Activity 上下文
     */
    public void showToolBar(Activity activity) {
        // Shows the channel's floating button; nothing happens without a channel component.
        logger.infoAndRecord("显示浮标");
        if (channelComponent != null) {
            channelComponent.showToolBar(activity);
        }
    }

    /**
     * 控制SDK悬浮按钮的隐藏
     *
     * @param activity 当前 Activity 上下文
     */
    public void hideToolBar(Activity activity) {
        logger.infoAndRecord("隐藏浮标");
        if (channelComponent != null) {
            channelComponent.hideToolBar(activity);
        }
    }

    /**
     * 请求个人信息目录
     *
     * @param context  上下文
     * @param location 请求的目录编码
     * @param listener 监听器
     */
    public void directoryPersonanl(Context context, String location, NSdkListener<String> listener) throws NSdkException {
        // A listener is required even before init. Until init completes, nothing is sent and the
        // listener is never called. A JSON error is only printed and the request still goes out
        // with whatever fields were set.
        logger.infoAndRecord("directoryPersonanl");
        if (listener == null) {
            throw new NSdkException("回调侦听器为空");
        }
        this.directoryListener = listener;
        if (initialized) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gameId", ApiUrls.appinfo.appId);
                jsonObject.put("channel", sdkInfo.channelId);
                jsonObject.put("code", location);
                jsonObject.put("version", getSdkVersion());
                String sign = personalSign(location);
                jsonObject.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new PolicyInfoTask(this, (Activity) appContext, ApiUrls.getDirectoryPersonal()).executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
        }
    }

    /**
     * appId|channelId|location|sdkVersion|appKey, for example "1001|10|A1|3.1|" plus the key. The
     * log stops at the last "|" so the key is not printed.
     */
    private String personalSign(String location) {
        final StringBuilder temp = new StringBuilder(512);
        temp.append(ApiUrls.appinfo.appId);
        temp.append("|").append(sdkInfo.channelId);
        temp.append("|").append(location);
        temp.append("|").append(getSdkVersion());
        temp.append("|").append(ApiUrls.appinfo.appKey);
        // 日志中不输出appKey
        logger.infoAndRecord("persionSign" + temp.substring(0, temp.lastIndexOf("|")));
        return Md5Util.md5OfBytes(temp.toString().getBytes());

    }


    /************------------------平台相关------------------------***********/

    /**
     * 打开渠道平台
     *
     * @param contextActivity 当前 Activity 上下文
     */
    public void platform(Activity contextActivity) {
        // Opens the channel platform page when a channel component exists.
        if (channelComponent != null) {
            channelComponent.platform(contextActivity);
        }
    }


    /************------------------防沉迷相关------------------------***********/

    /**
     * 游戏设置防沉迷回调接口
     *
     * @param activity 上下文
     * @param listener 监听器（loginLimitNotify\timeLimitNotify\antiAddictSuccess\antiAddictFailed）
     */
    public void setAntiAddictionListener(Activity activity, NSAntiAddictListener listener) throws NSdkException {
        // The activity is stored before the listener is checked, so a call with a null listener
        // still replaces antiActivity before it throws.
        logger.infoAndRecord("NSDK防沉迷接口|setAntiAddictionListener");
        // 参数检查 - 开始
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        this.antiActivity = activity;
        if (listener == null) {
            throw new NSdkException("防沉迷回调侦听为空");
        }
        this.antiAddictListener = listener;
    }

    /**
     * 调起防沉迷接口
     *
     * @param activity 游戏上下文
     * @param account  account
     */
    public void setAntiAddiction(Activity activity, final String account) throws NSdkException {
        // Needs completed init, a listener and a non-empty account. The account goes into static
        // ApiUrls.CURRENT_ACCOUNT, which the timing, end and log methods read.
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (!initialized || antiActivity == null || antiAddictListener == null) {
            logger.infoAndRecord("setAntiAddictionListener-未初始化。");
            showToastByTranslate(activity,"请完成初始化操作！");
            return;
        }
        if (TextUtils.isEmpty(account)){
            showToastByTranslate(activity,"uid不能为空");
            return;
        }
        ApiUrls.CURRENT_ACCOUNT = account;
        submitLog(activity,"setAntiAddiction-调用防沉迷检测接口");
        checkAntiAddiction(activity,account);
    }

    /**
     * 防沉迷开启计时
     */
    public void setAntiAddictGameStart() {
        // Branches on the server's channelAnti. 0 means off; 1 means NSDK timing, which starts
        // only when anti is 1, 2 or 3; 2 means the channel handles timing. A second start while
        // the timer exists only logs. Other anti values do nothing beyond the log.
        submitLog(antiActivity, "setAntiAddictGameStart--调用计时开始方法");
        if (!initialized || antiAddictListener == null || TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT)) {
            logger.infoAndRecord("未接入NSDK防沉迷接口-setAntiAddiction。");
            return;
        }
        String errorMsg;
        // Nsdk防沉迷接口
        if (ApiUrls.CHANNELANTI == 0) {
            logger.infoAndRecord("防沉迷控制未开启");
            return;
        } else if (ApiUrls.CHANNELANTI == 1) {
            submitLog(antiActivity, "NSDK setAntiAddictGameStart--调用NSDK防沉迷计时开始");
            if (ApiUrls.ANTI == 0) {
                errorMsg = "NSDK防沉迷控制已开启，但无需控制";
                logger.infoAndRecord(errorMsg);
            } else {
                errorMsg = "调用NSDK防沉迷计时开始";
                if (ApiUrls.ANTI == 1 || ApiUrls.ANTI == 2 || ApiUrls.ANTI == 3) {
                    if (TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT)) {
                        logger.infoAndRecord("NSDK防沉迷 -- setAntiAddictGameStart failed,用户未登录，用户登录后才可启动游戏计时");
                        return;
                    }
                    if (null == antiAddictTimer) {
                        //执行定时器，调用上传时间戳接口，间隔五分钟
                        antiAddictTimer = new Timer();
                        antiAddictTimerTask = new TimingTask(this);
                        // The first run happens at once, then every 300000 ms (five minutes), on
                        // the Timer's own thread rather than the main thread.
                        antiAddictTimer.schedule(antiAddictTimerTask, 0L, 300000L);
                    } else {
                        errorMsg = "NSDK防沉迷 -- 游戏已经调用开始计时，无需再次调用，如果想结束计时，请调用结束计时的方法setAntiAddictGameEnd()";
                        logger.infoAndRecord(errorMsg);
                    }
                    if (null == antiAddictEndTask) {
                        antiAddictEndTask = new TimingTickRunnable(this);
                        // Posted with zero delay on mainHandler. setAntiAddictGameEnd removes it.
                        mainHandler.postDelayed(antiAddictEndTask, 0L);
                    }
                }
            }
        } else if (ApiUrls.CHANNELANTI == 2 && channelComponent != null) {
            antiActivity.runOnUiThread(new AntiAddictStartRunnable(this));
            errorMsg = "调用渠道防沉迷计时开始";
        }else{
            errorMsg = "调用计时开始方法";
        }
        submitLog(antiActivity, "setAntiAddictGameStart--"+errorMsg);
    }

    /**
     * 防沉迷计时结束
     */
    public void setAntiAddictGameEnd() {
        // For NSDK timing there must be a running timer and a logged-in account. The tick is
        // removed, the timer cancelled and cleared so a later start can create a new one, and the
        // accumulated seconds are reported with endTiming 1.
        submitLog(antiActivity, "setAntiAddictGameEnd--调用计时结束方法");
        String errorMsg;
        // Nsdk防沉迷接口
        if (ApiUrls.CHANNELANTI == 0) {
            logger.infoAndRecord("防沉迷控制未开启，无法设置游戏计时结束");
            return;
        } else if (ApiUrls.CHANNELANTI == 1) {
            if (antiAddictTimer == null) {
                logger.infoAndRecord("NSDK防沉迷 -- setAntiAddictGameEnd faile，未设置游戏开始，无法设置游戏计时结束");
                return;
            }
            if (TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT)) {
                logger.infoAndRecord("NSDK防沉迷 -- setAntiAddictGameEnd faile,用户未登录，无法设置游戏计时结束");
                return;
            }
            if (antiAddictEndTask != null){
                mainHandler.removeCallbacks(antiAddictEndTask);
                antiAddictEndTask = null;
            }
            antiAddictTimer.cancel();
            antiAddictTimer = null;
            logger.infoAndRecord("setAntiAddictGameEnd success，本次耗时：" + accumulatedSeconds + " 秒");
            requestTiming(1);
            errorMsg = "调用NSDK防沉迷计时结束";
        } else if (ApiUrls.CHANNELANTI == 2 && channelComponent != null) {
            antiActivity.runOnUiThread(new AntiAddictEndRunnable(this));
            errorMsg = "调用渠道防沉迷计时结束方法";
        }else{
            errorMsg = "调用计时结束方法";
        }
        submitLog(antiActivity, "setAntiAddictGameEnd--"+errorMsg);
    }

    /**
     * 上报指令
     *
     * @param result NSAntiAddictRet
     * @param stamp  Long
     */
    public void reportAntiAddictExecute(NSAntiAddictRet result, long stamp) {
        // With channelAnti 0, an instruction that has a traceId still goes to the channel when one
        // exists. 1 reports to the NSDK server, and 2 reports through the channel. errorMsg only
        // shapes the log text.
        submitLog(antiActivity, "reportAntiAddictExecute--调用防沉迷上报指令方法");
        String errorMsg = "渠道防沉迷 -- 指令上报";
        if (ApiUrls.CHANNELANTI == 0) {
            if (TextUtils.isEmpty(result.getTraceId())) {
                errorMsg = "未开启防沉迷控制，无需上报指令";
            } else if (channelComponent == null){
                errorMsg = "调用防沉迷上报指令方法";
            }else {
                antiActivity.runOnUiThread(new AntiAddictReportRunnable(this, result, stamp));
            }

        } else if (ApiUrls.CHANNELANTI == 1) {
            reportNSExecute(result, stamp);
            errorMsg = "NSDK防沉迷 -- 指令上报";
        } else if (ApiUrls.CHANNELANTI == 2 && channelComponent != null) {
            antiActivity.runOnUiThread(new AntiAddictReportRunnableAlt(this, result, stamp));
        }else {
            errorMsg = "调用防沉迷上报指令方法";
        }
        submitLog(antiActivity, "reportAntiAddictExecute--"+errorMsg);
    }

    /**
     * NSDK防沉迷指令上报
     */
    private void reportNSExecute(NSAntiAddictRet report, long stamp) {
        // The body holds the instruction id and an MD5 over the id, a "|" and a constant string
        // decoded by NSdkTools.
        Handler handler = new Handler();
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        String serilCode = report.id + "|" + NSdkTools.asciiToString("73,123,118,93,75,78,128,58,92,129,84,132,124,115");
        try {
            jsonObject.put("id", report.id);
            String sign = Md5Util.md5OfBytes(serilCode.getBytes());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("reportNSExecute-->转换签名Json异常：", e);
            return;
        }
        AntiAddictReportThread thread = new AntiAddictReportThread(this, jsonObject, handler);
        thread.start();

    }

    /**
     * ----------------------------------用户实名认证接口------------------------------
     *
     * @param contextActivity 当前 Activity 上下文
     * @param account         用户ID
     * @param listener        回调监听器
     * @throws NSdkException 抛出登录异常
     */
    public void realNameAuthentication(Activity contextActivity, String account, NSdkListener<NSRealNameResult> listener) throws NSdkException {
        // Before init completes this returns without a callback. The query goes through the
        // channel, and its result arrives in onRealNameAuthenticationCallBack.
        logger.infoAndRecord("开始查询实名认证|realNameAuthentication");
        if (!initialized) {
            logger.infoAndRecord("开始查询实名认证--未初始化。");
            return;
        }
        // 参数检查 - 开始
        if (contextActivity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (TextUtils.isEmpty(account)) {
            showToastByTranslate(contextActivity, "account不能为空");
            return;
        }
        if (listener == null) {
            throw new NSdkException("查询实名认证回调侦听为空");
        }
        // 参数检查 - 结束
        this.realNameQueryListener = listener;
        queryNsdkRealName(contextActivity, account);
    }

    /**
     * 保存实名信息
     *
     * @param contextActivity 当前 Activity 上下文
     * @param realNameInfo    保存信息
     * @param listener        回调监听器
     * @throws NSdkException 抛出异常
     */
    public void saveRealNameMessage(Activity contextActivity, RealNameInfo realNameInfo, NSdkListener<NSRealNameSaveResult> listener) throws NSdkException {
        // Flag "1" requires account, real name, card number and a non-negative cardType (0 is
        // allowed). Any other non-empty flag requires only the account. Bad input shows a
        // translated toast without a callback.
        logger.infoAndRecord("开始保存实名认证信息|saveRealNameMessage");
        if (!initialized) {
            logger.infoAndRecord("开始保存实名认证信息 -- 未初始化。");
            return;
        }
        // 参数检查 - 开始
        if (contextActivity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (realNameInfo == null) {
            throw new NSdkException("保存实名信息对象不能为空");
        }
        if (TextUtils.isEmpty(realNameInfo.flag)) {
            showToastByTranslate(contextActivity, "参数有误");
            return;
        }
        if (realNameInfo.flag.equals("1")) {
            if (TextUtils.isEmpty(realNameInfo.account)) {
                showToastByTranslate(contextActivity, "参数有误");
                return;
            }
            if (TextUtils.isEmpty(realNameInfo.realName)) {
                showToastByTranslate(contextActivity, "参数有误");
                return;
            }
            if (realNameInfo.cardType < 0) {
                showToastByTranslate(contextActivity, "参数有误");
                return;
            }
            if (TextUtils.isEmpty(realNameInfo.cardNum)) {
                showToastByTranslate(contextActivity, "参数有误");
                return;
            }
        } else {
            if (TextUtils.isEmpty(realNameInfo.account)) {
                showToastByTranslate(contextActivity, "参数有误");
                return;
            }
        }
        if (listener == null) {
            throw new NSdkException("保存回调侦听为空");
        }
        this.realNameSaveListener = listener;
        saveNsdkRealName(contextActivity, realNameInfo);
    }

    /**
     * 通过渠道查询实名认证
     */
    private void queryNsdkRealName(final Activity activity, String account) {
        // Without a channel component nothing is queried and the listener is never called.
        NSRealNameInfo realNameInfo = new NSRealNameInfo(account, NSdkTools.getDeviceImei(activity));
        if (channelComponent != null) {
            logger.infoAndRecord("进入渠道查询 -- ");
            channelComponent.queryRealName(activity, realNameInfo);
        }
    }

    /**
     * The save info object derives appId, channelId, version and the signature. A JSON failure is
     * reported to the save listener as code 65.
     */
    private void saveNsdkRealName(Activity activity, RealNameInfo info) {
        NSRealNameSaveInfo nsRealNameSaveInfo = new NSRealNameSaveInfo(info.account, info.realName, info.cardType
                , info.cardNum, info.ext, NSdkTools.getDeviceIP(activity), NSdkTools.getMacAddress(activity)
                , NSdkTools.getDeviceImei(activity), info.adult, info.flag, info.age);

        Handler handler = new Handler();
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", nsRealNameSaveInfo.appId);
            jsonObject.put("channelId", nsRealNameSaveInfo.channelId);
            jsonObject.put("type", nsRealNameSaveInfo.type);
            jsonObject.put("account", nsRealNameSaveInfo.account);
            jsonObject.put("realName", nsRealNameSaveInfo.realName);
            jsonObject.put("cardType", nsRealNameSaveInfo.cardType);
            jsonObject.put("cardNum", nsRealNameSaveInfo.cardNum);
            jsonObject.put("ext", nsRealNameSaveInfo.ext);
            jsonObject.put("version", nsRealNameSaveInfo.version);
            jsonObject.put("ip", nsRealNameSaveInfo.ip);
            jsonObject.put("mac", nsRealNameSaveInfo.mac);
            jsonObject.put("imei", nsRealNameSaveInfo.imei);
            jsonObject.put("adult", nsRealNameSaveInfo.adult);
            jsonObject.put("flag", nsRealNameSaveInfo.flag);
            jsonObject.put("age", nsRealNameSaveInfo.age);
            jsonObject.put("sign", nsRealNameSaveInfo.sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("saveNsdkRealName-->转换签名Json异常：", e);
            realNameSaveListener.callback(65, new NSRealNameSaveResult(null, null,
                    0, "保存实名认证失败"));
            return;
        }
        new RealNameSaveTask(this, jsonObject, handler).start();
    }

    /**
     * 通过渠道翻译内容后提示
     *
     * @param activity 上下文
     * @param content  提示内容
     */
    public void showToastByTranslate(Activity activity, String content) {
        // The text goes to the channel as TRANSLATE_CONTENT_EVENT with the language set by
        // SET_LANGUAGE_EVENT, and ToastListener receives the reply. Nothing is shown without a
        // channel component.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        HashMap<String, Object> translate = new HashMap<>();
        translate.put("content",content);
        translate.put("target",ApiUrls.language);
        commonEventListener = new ToastListener(this,activity);
        if (channelComponent!=null){
            channelComponent.commonEvent(activity,CommonEvent.TRANSLATE_CONTENT_EVENT,translate);
        }
    }


    /**
     * 游戏数据上报
     *
     * @param contextActivity 上下文
     * @param data            「游戏数据参数」
     * @param listener        数据上报回调监听器
     */
    public void reportGameBehaviorData(Activity contextActivity, NSBehaviorDataBean data, NSdkListener<String> listener) throws NSdkException {
        // The action time is in whole seconds. The signature covers appId, uid, actionType,
        // actionTime and userType in query-string form with "||" and appKey, but not the IMEI.
        // Example: "appId=1001&uid=u9&actionType=1&actionTime=1700000000&userType=0||" plus the
        // key. A JSON failure returns code 68.
        logger.infoAndRecord(">>reportGameBehaviorData<<");
        if (!initialized) {
            logger.infoAndRecord("reportGameBehaviorData-请先完成初始化操作！");
            return;
        }
        if (contextActivity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (TextUtils.isEmpty(data.uid)){
            showToastByTranslate(contextActivity,"uid不能为空");
            return;
        }
        if (listener == null) {
            throw new NSdkException("实名认证系统游戏行为数据上报回调侦听为空");
        }
        Handler handler = new Handler();
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        long time = System.currentTimeMillis() / 1000;
        String imei = NSdkTools.getDeviceImei(contextActivity);
        String rawData = "appId=" + ApiUrls.appinfo.appId + "&uid=" + data.uid + "&actionType=" + data.actionType + "&actionTime=" + time + "&userType=" + data.userType + "||" + ApiUrls.appinfo.appKey;
        try {
            jsonObject.put("appId", ApiUrls.appinfo.appId);
            jsonObject.put("uid", data.uid);
            jsonObject.put("actionType", data.actionType);
            jsonObject.put("actionTime", time);
            jsonObject.put("userType", data.userType);
            jsonObject.put("imei", imei);
            String sign = Md5Util.md5OfBytes(rawData.getBytes());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("reportGameBehaviorData-->转换签名Json异常：", e);
            listener.callback(68, "report failed,data to json exception");
            return;
        }
        BehaviorReportTask behaviorReportTask = new BehaviorReportTask(this, jsonObject, handler, listener);
        behaviorReportTask.start();
    }

    /**
     * 创建WebView并设置WebViewClient
     *
     * @param context
     * @param url
     */
    public void openWebView(final Context context, String url) {

        WebView webView = new WebView(context);
        webView.setWebViewClient(new ResourceLoadWebViewClient(this));

    }

    /**
     * 网页加载弹窗
     *
     * @param context
     * @param loadingUrl
     * @param dismissUrl
     */
    public void openWebView(Context context, String loadingUrl, String dismissUrl) {
        // Null context or empty URL is only logged. dismissUrl goes to the dialog, and the window
        // gets a transparent background and no title before it is shown.
        if (context == null) {
            logger.infoAndRecord("openWebView： context is null");
            return;
        }
        if (TextUtils.isEmpty(loadingUrl)) {
            logger.infoAndRecord("openWebView： loadingUrl is null");
            return;
        }
        //获取WebView的显示控件
        WebViewDialog webViewDialog = new WebViewDialog(context, loadingUrl, dismissUrl);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(Color.parseColor("#00000000"));
        webViewDialog.getWindow().setBackgroundDrawable(d);
        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewDialog.show();
    }

    /**
     * 上报事件，渠道组件未创建时先创建
     */
    public void reportEvent(Activity activity, String content, NSLogType type, boolean result, int count) throws NSdkException {
        // Creates the channel component on first use from the platform name in lowercase, then
        // reports on the UI thread. This is the only place in this class that assigns
        // channelComponent.
        if (activity == null) {
            throw new NSdkException("context is null");
        }
        if (channelComponent == null) {
            channelComponent = (ChannelApi) componentFactory.createPlugin(SdkPlatform.sdk.toString().toLowerCase(Locale.getDefault()));
            logger.infoAndRecord("=====reportEvent component init =====");
        }
        activity.runOnUiThread(new ReportEventRunnable(this, activity, content, type, result, count));
    }

    /**
     * Loads the configuration so the channel id is known even before init; a load failure is only
     * printed. Only the YSDKHelper channel checks for a single launcher activity; every other
     * channel returns true.
     */
    public boolean lancherOnCreate(Activity activity) {
        try {
            sdkInfo.init(activity);
        } catch (NSdkException e) {
            e.printStackTrace();
        }
        if (YSDKHelper.channelId.equals(getChannelId())) {
            logger.infoAndRecord("lancherOnCreate is called");
            return YSDKHelper.checkSingleActivity(activity);
        }
        return true;
    }

    /**
     * Same configuration load as lancherOnCreate. Only the YSDKHelper channel handles the intent.
     */
    public void lancherOnNewIntent(Activity activity, Intent intent) {
        try {
            sdkInfo.init(activity);
        } catch (NSdkException e) {
            e.printStackTrace();
        }
        if (YSDKHelper.channelId.equals(getChannelId())) {
            logger.infoAndRecord("lancherOnNewIntent is called");
            YSDKHelper.handleIntent(activity, intent);
        }

    }

    //获取客户端的应用实例对象
    public void newApplication(Application application) {
        // Runs once per proxy. It reads the class name from the "NSdkAppProxyTordeTix" meta-data,
        // builds it with its no-argument constructor, loads the configuration with the
        // application, and hands the params to it. If the class is missing or cannot be built,
        // nsAppProxy stays null and a later call tries again.
        if (nsAppProxy != null) {
            return;
        }
        String appClassName = null;
        appClassName = NSdkTools.getMetaData(application, "NSdkAppProxyTordeTix");
        if (TextUtils.isEmpty(appClassName)) {
            return;
        }
        try {
            Class cls = Class.forName(appClassName);
            nsAppProxy = (AppLifecycle) cls.newInstance();
            SdkConfig.getInstance().init(application);
            nsAppProxy.initConfig(SdkConfig.getInstance().params);
        } catch (ClassNotFoundException e) {
            logger.info("The class named " + appClassName + " is not found:", e);
        } catch (InstantiationException e) {
            logger.info(appClassName + "no such a constructor():", e);
        } catch (Exception e) {
            logger.info("new application instance exception:", e);
        }

    }

    /**
     * 获取扩展组件
     */
    ExtComponent newNSExtComp() {
        // Needs channelComponent to be set before it is called.
        return channelComponent.getNSExtComponent();
    }

    /**
     * 提交日志
     *
     * @param activity activity
     * @param msg      日志内容
     */
    private void submitLog(Activity activity,String msg) {
        // Sends the message with device data and the current anti-addiction account; three fields
        // are left empty.
        NSdkTools.submitLog(
                new NSLogBean(
                        msg,
                        NSdkTools.getDeviceImei(activity),
                        NSdkTools.getDeviceIP(activity),
                        NSdkTools.getMacAddress(activity),
                        NSdkTools.getSystemModel(),
                        NSdkTools.getSystemVersion(),
                        "",
                        "",
                        "",
                        ApiUrls.CURRENT_ACCOUNT)
        );
    }


    /**
     * Reached from onActivityResult after the permission screen. It stores the device IP used by
     * getExt, registers SdkInitListener, loads the configuration and fetches server URLs. Success
     * is reported later through that listener; any exception here clears initialized and reports
     * code 11 to the init listener.
     */
    final void sdkInit(Activity activity) {
        NSdkLogger.getInstance().error("开始初始化sdk");
        //初始化配置信息
        ApiUrls.deviceIp = NSdkTools.getDeviceIP(activity);
        try {
            logger.infoAndRecord("sdkInit=====" + ApiUrls.appinfo.appId);
            sdkInfo.setCallbacks(channelComponent, activityLifecycle, new SdkInitListener(this, activity));
            sdkInfo.init(activity);
            sdkInfo.fetchServerUrls(activity);
        } catch (Exception e) {
            initialized = false;
            logger.warn("加载配置文件异常：", e);
            initListener.callback(11, "初始化失败");
            return;
        }
    }

    /**
     * 提交验证码
     *
     * @param userId 用户ID
     * @param sid    sid
     * @param code   验证码
     */
    public void submitVerificationCode(final String userId, final String sid, final String code) {
        // Signature: appId|channel|userId|sid|code|sdkVersion|appKey, with the code placed between
        // sid and version. A JSON failure goes to the login listener as code 21.
        Handler handler = new Handler();
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            String sign = Md5Util.md5OfBytes(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|")
                    .append(userId).append("|").append(sid).append("|")
                    .append(code).append("|").append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString().getBytes());
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("userId", userId);
            jsonObject.put("channel", getChannel());
            jsonObject.put("sid", sid);
            jsonObject.put("code", code);
            jsonObject.put("ext", getExt(this.currentActivity));
            jsonObject.put("version", getSdkVersion());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("submitVerificationCode-->转换签名Json异常：", e);
            loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
            return;
        }
        SubmitVerifyCodeThread authSubmitThread = new SubmitVerifyCodeThread(this, jsonObject, handler);
        authSubmitThread.start();

    }

    /**
     * 接入用户重新获取验证码接口
     */
    public void reloadCode(String userId, String sid) {
        // Same signed body as submitVerificationCode without the code field. A JSON failure tells
        // the login listener code 21 with a refresh-failure message.
        Handler handler = new Handler();
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            String sign = Md5Util.md5OfBytes(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|")
                    .append(userId).append("|").append(sid).append("|")
                    .append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString().getBytes());
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("channel", getChannel());
            jsonObject.put("userId", userId);
            jsonObject.put("sid", sid);
            jsonObject.put("ext", getExt(this.currentActivity));
            jsonObject.put("version", getSdkVersion());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("reloadCode-->转换签名Json异常：", e);
            loginListener.callback(21, new NSLoginResult(null, null, null, "刷新验证码失败", false));
            return;
        }
        ReloadCodeThread reloadCodeThread = new ReloadCodeThread(this, jsonObject, handler);
        reloadCodeThread.start();
    }
}
