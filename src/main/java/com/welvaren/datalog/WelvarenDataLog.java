/*
 * Gathers device and app details once, then uses them to record play time and to send error
 * reports to a server. getInstance builds the singleton, whose constructor resolves the channel id
 * and reads version, screen and device ids, and it starts a one-second counter timer.
 * userOnlineLog first fetches the advertising id if it is empty, then starts two daemon timers.
 * One timer appends role-level and time entries to the "onlineData" pref; the other asks Welvaren
 * to upload when allowed. Error logs go out as URL-encoded JSON signed with an MD5 flag. release
 * cancels the static, shared timers.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DeviceInfo2;
import com.welvaren.net.ErrorReporter;
import com.welvaren.net.Helper;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 数据日志统计
 */
public class WelvarenDataLog {

    /**
     * These are the values stored in isMaster. The online-check timer sets isMaster back to
     * UseDomain after each allowed upload.
     */
    public static final String UseStandbyDomain = "0";
    public static final String UseDomain = "1";
    /**
     * The timers are static and each is created only while null. release must null them so that a
     * later getInstance or userOnlineLog can start them again.
     */
    private static Timer onlineDataTimer;
    private static Timer onlineCheckTimer;
    public static String isMaster = UseDomain;

    private final String tag = getClass().getSimpleName();
    /**
     * Used when neither the prefs nor the manifest yields a channel. resolveChannelId strips its
     * "channel_" prefix.
     */
    private static String defaultChannel = "channel_113";// 默认的渠道编号
    private static String localChannelIdKey = "ssjjsylocalchannelId";
    private String channelId;
    /**
     * Starts at the current epoch second in initTimers and gains one each second from
     * durationTimer, so it tracks clock time rather than counting up from zero.
     */
    private long onlineSeconds;
    private static WelvarenDataLog instance;
    private static Timer durationTimer;
    private static Context appContext;
    /**
     * getLocalChannelId and saveLocalChannelId reassign this to the same prefs file, and the
     * online-data timer tasks read from it.
     */
    private SharedPreferences prefs = null;// 数据统计保存数据
    private String clientKey;
    private String deviceId = "";
    private String appVersion = "";
    private String sdkVersion = "4.1.0.18";// sdk版本号
    private String screenSize = "";
    private String imei = "";
    private String aid = "0";
    private String oid = "0";
    private String utmMedium = "";
    private String utmTerm = "";
    private String utmContent = "";
    private String utmCampaign = "";
    /**
     * The initial delay in seconds for both online timers and for sendDelayedOnlineLog. At 0, the
     * data timer fires at once and the check timer fires after 2 s.
     */
    private int delaySeconds = 0;
    private long lastOnlineTime = 0;
    private String androidId = "";
    private int checkIntervalMinutes = 5;
    private int retryCount = 0;

    private final String networkErrorCode = "-2";
    private final String unknownErrorCode = "-1";
    private final String successCode = "1";
    private final String networkErrorMessage = "网络链接失败，请重新链接网络";
    private final String dataFailMessage = "获取数据失败";

    private final int noChannelErrorCode = 1000001;
    private final int dataErrorCode = 1000002;

    private final String prefChannelKey = "channel";
    private final String prefsName = "ssjj_info";
    /**
     * A pool of 10 threads used only by sendDelayedOnlineLog.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);

    public interface AdvertisingIdCallback {
        void onComplete();
    }

    /**
     * Runs at most once per process, through getInstance. resolveChannelId already points prefs at
     * the same file, so the assignment below only repeats it. A missing package or a failing
     * DeviceInfo2 leaves appVersion or deviceId at their empty defaults.
     */
    private WelvarenDataLog(Context context, String clientKey) {

        appContext = context.getApplicationContext();
        this.channelId = resolveChannelId(context);
        this.clientKey = clientKey;
        prefs = appContext.getSharedPreferences(prefsName, 0);

        // 初始化统计客户端基础数据
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size comes from the default display's metrics. For example, 1080 by 2340 pixels
        // becomes "1080*2340".
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        PackageManager packageManager = context.getPackageManager();

        try {
            String appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            setAppVersion(appVersion);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        setImei(DataLogHelper.getImei(context));
        setAndroidId(DataLogHelper.getAndroidId(context));
        setScreenSize(screenWidth + "*" + screenHeight);
        try {
            setDeviceId(DeviceInfo2.getInstance(context).deviceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }


    private void setAndroidId(String aid) {
        this.androidId = aid;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Returns "" when nothing is stored under the channel key.
     */
    private String getLocalChannelId(Context context) {
        String channelId = "";
        prefs = context.getSharedPreferences(prefsName, 0);
        channelId = prefs.getString(prefChannelKey, "");
        return channelId;
    }

    private void saveLocalChannelId(Context context, String channelId) {
        prefs = context.getSharedPreferences(prefsName, 0);
        // commit writes synchronously, so this call blocks until the channel is written to disk.
        prefs.edit().putString(prefChannelKey, channelId).commit();
        DebugUtil.debug(tag, "setLocalSavedchannelId: " + channelId);
    }

    /**
     * @param context
     * @return 实例化
     */
    public static synchronized WelvarenDataLog getInstance(Context context, String clientKey) {
        // Later calls ignore clientKey and keep the first instance; only appContext is refreshed.
        // When durationTimer is null, on the first call or after release, the online-second
        // counter restarts from the current time.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new WelvarenDataLog(context, clientKey);
        }
        if (durationTimer == null) {
            instance.initTimers();
        }
        return instance;
    }

    /**
     * Cancels and nulls all three timers so that getInstance and scheduleOnlineLogs can create
     * fresh ones. The instance and its fields are kept.
     */
    public void  release() {
        if (onlineDataTimer != null) {
            onlineDataTimer.cancel();
            onlineDataTimer = null;
        }
        if (onlineCheckTimer != null) {
            onlineCheckTimer.cancel();
            onlineCheckTimer = null;
        }
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }

        DebugUtil.debug(tag, "release now");
    }



    /**
     * Prefs are checked first. The manifest meta-data is read only when the stored value is empty
     * or the text "null", and it is then saved so later calls skip the manifest. If the manifest
     * has no channel id, the default channel is saved; if the read throws, the default is kept.
     */
    private String resolveChannelId(Context context) {
        String channelId = defaultChannel;
        try {
            String localChannelId = getLocalChannelId(context);
            if (localChannelId.length() == 0 || localChannelId.equals("null")) {
                ApplicationInfo appInfo = null;
                PackageManager packageManager = context.getPackageManager();
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                // Android leaves metaData null when the application declares none. The call then
                // throws, the catch keeps the default channel, and nothing is saved.
                channelId = appInfo.metaData.getString("com.welvaren.channelId", defaultChannel);
                saveLocalChannelId(context, channelId);
                DebugUtil.debug(tag, "get channelId in manifest: " + channelId);
            } else {
                channelId = localChannelId;
                DebugUtil.debug(tag, "get channelId in local: " + channelId);
            }
        } catch (Exception e) {
            // 保留默认渠道或已从 manifest 读到的值
        }
        // Strips the prefix, so "channel_113" becomes "113". An id stored without the prefix
        // passes through unchanged.
        channelId = channelId.replace("channel_", "");
        return channelId;
    }

    /**
     * 优化获取补全user提交参数
     * @param userParams
     */
    public void addUnionParameters(WelvarenParameters userParams) {
        // Each null field is sent as an empty string. channel_id is sent as resolved, with its
        // prefix already removed.
        userParams.add("aid", this.aid == null ? "" : this.aid);
        userParams.add("oid", this.oid == null ? "" : this.oid);
        userParams.add("utm_campaign", this.utmCampaign == null ? "" : this.utmCampaign);
        userParams.add("utm_medium", this.utmMedium == null ? "" : this.utmMedium);
        userParams.add("utm_term", this.utmTerm == null ? "" : this.utmTerm);
        userParams.add("utm_content", this.utmContent == null ? "" : this.utmContent);
        userParams.add("channel_id", this.channelId);
    }

    /**
     * 用户在游戏期间在线统计
     */
    public void userOnlineLog(final Context context, final String roleLevel, final String areaId, final String nickName, final String vip) {
        // While the advertising id is still the empty string, scheduling waits on a new thread.
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, and
        // the callback then runs on that same thread.
        if ("".equals(DeviceInfo2.advertisingId)) {
            new Thread() {
                public void run() {
                    fetchAdvertisingId(context, new AdvertisingIdCallback() {
                        public void onComplete() {
                            scheduleOnlineLogs(roleLevel, areaId, nickName, vip);
                        }
                    });
                }
            }.start();
            return;
        }
        // Once both timers exist, further calls schedule nothing new.
        this.scheduleOnlineLogs(roleLevel, areaId, nickName, vip);
    }

    /**
     * 客户端错误日志提交
     *
     * @param context
     * @param errorInfo
     */
    public static void onSendErrorLog(final Context context, final String errorInfo) {
        // A daemon timer with a 10 ms delay moves the post off the caller's thread. Each call
        // creates a new Timer, cancelled once its one task has run.
        final Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                String deviceId = "";
                JSONObject json = new JSONObject();
                // Seconds since the epoch, cast to int. The same value goes into the JSON and into
                // the signature.
                String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
                try {
                    // init device info
                    DeviceInfo2 info = DeviceInfo2.getInstance(context);
                    deviceId = info.deviceId;

                    PackageInfo pi = null;
                    String version = "";
                    try {
                        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    }

                    DisplayMetrics dm = context.getResources().getDisplayMetrics();

                    String screenSize = dm.widthPixels + "*" + dm.heightPixels;

                    json.put("eventId", "0");
                    json.put("ip", "0");
                    json.put("did", deviceId);
                    json.put("appVersion", version);
                    json.put("sdkVersion", "4.1.0.18");// sdk版本号
                    json.put("uid", "");
                    json.put("nickname", "");
                    json.put("channelId", Helper.getChannelId(context).replace("channel_", ""));// 渠道Id
                    json.put("gameId", Welvaren.clientId);
                    json.put("areaId", "1");
                    json.put("serverId", "");
                    json.put("os", "android");
                    json.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
                    json.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
                    json.put("deviceType", "android");
                    json.put("screen", screenSize);

                    json.put("eventTime", time);

                    json.put("roleLevel", "0");
                    json.put("errorInfo", errorInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report(e);
                }

                // The signature input is the URL-encoded JSON, then the time, then a fixed suffix.
                // It is hashed with MD5 and lowercased, so the server can recompute flag from data
                // and time.
                String data = URLEncoder.encode(json.toString());
                StringBuffer sb = new StringBuffer();
                sb.append(data).append(time).append("YOUR_SIGN_SECRET");
                String check = Helper.md5(sb.toString()).toLowerCase();
                Bundle paramData = new Bundle();
                paramData.putString("time", time);
                paramData.putString("flag", check);
                paramData.putString("data", data);
                String remoteUrl = "http://errorlog.example/front_error.php";
                Helper.post(context, remoteUrl, paramData);
                timer.cancel();
            }
        };
        timer.schedule(task, 10);
    }

    /**
     * @param ctx
     * @param e
     * @return 服务器返回数据, 错误日志发送
     */
    public static String postError(Context ctx, String url, String e) {
        // Runs postErrorLog on the calling thread with nothing appended to the SDK version, and
        // returns whatever Helper.post returns.
        return postErrorLog(ctx, url, e, "");
    }

    /**
     * 执行gp id获取
     */
    private static void fetchAdvertisingId(final Context c, final AdvertisingIdCallback callback) {
        // This call blocks. Both success and failure invoke the callback, so online logging goes
        // ahead even when the id cannot be read. In that case advertisingId is left as it was.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(c);
            DeviceInfo2.advertisingId = adInfo.getId();
            if (callback != null) {
                callback.onComplete();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onComplete();
            }
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the singleton so that two concurrent callers cannot both see a null timer
     * and each create one.
     */
    private synchronized void scheduleOnlineLogs(final String roleLevel, final String areaId, final String nickName, final String vip) {
        if (onlineDataTimer == null) {
            onlineDataTimer = new Timer(true);
            onlineDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int timeInterval = 1000 * 60 * 5;
                    // The entry is the stored role level, an underscore, and onlineSeconds rounded
                    // down to a multiple of 300. For example, level "12" at 1700000123 gives
                    // "12_1700000100".
                    String temp = prefs.getString("roleLevel", "") + "_" + (onlineSeconds - onlineSeconds % (timeInterval / 1000));

                    String tempOnlineData = prefs.getString("onlineData", "");
                    StringBuffer sb = new StringBuffer(tempOnlineData);

                    DebugUtil.debug(tag, "tempOnlineData:" + sb.equals("") + "  sb：" + sb.length() + " sb:" + sb.toString() + " date:" + new Date(onlineSeconds - onlineSeconds % timeInterval));
                    // Entries are joined with "*". After two runs the pref holds, for example,
                    // "12_1700000100*12_1700000400".
                    if (sb.length() != 0) {
                        sb.append("*");
                    }
                    sb.append(temp);
                    // apply writes asynchronously, so the value may not be on disk yet when the
                    // task ends.
                    prefs.edit().putString("onlineData", sb.toString()).apply();
                }
            }, delaySeconds * 1000, 1000 * 60 * 5);// 延迟n秒后执行，之后每隔5分钟记录在线数据
        }
        if (onlineCheckTimer == null) {

            onlineCheckTimer = new Timer(true);
            // Starts 2 s after the data timer, so the first entry is normally stored before the
            // first check. It then repeats every checkIntervalMinutes, which is 5.
            onlineCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String tempOnlineData = prefs.getString("onlineData", "");
                    DebugUtil.debug(tag, "tempOnlineData 2:" + tempOnlineData);
                    // Uploads only when DataLogHelper allows it. isMaster is reset as soon as the
                    // send is queued, not when the send finishes.
                    if (DataLogHelper.isUploadAllowed(appContext)) {
                        sendDelayedOnlineLog();
                        isMaster = UseDomain;
                    }
                }
            }, delaySeconds * 1000 + 2000, 1000 * 60 * checkIntervalMinutes);// 延时，再检查，每隔n分钟检查 有没有需要上传的在线时长数据
        }
    }

    private void sendDelayedOnlineLog() {
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().sendUserOnlineLog(appContext);
            }
        };
        // The send runs on the scheduler pool after delaySeconds, off this timer's thread.
        scheduler.schedule(worker, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Builds the same payload and signature as onSendErrorLog, but runs synchronously and returns
     * the server reply. nickname is the user name for index 1, falling back to index 0 when that
     * is null or empty. append is added to the SDK version, and pluginType is "1".
     */
    private static String postErrorLog(Context context, String remoteUrl, String error, String append) {
        String deviceId = "";
        JSONObject json = new JSONObject();
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        try {
            // init device info
            DeviceInfo2 info = DeviceInfo2.getInstance(context);
            deviceId = info.deviceId;

            PackageInfo pi = null;
            String version = "";
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ErrorReporter.report(e);
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            String screenSize = dm.widthPixels + "*" + dm.heightPixels;
            String userName = Welvaren.getUserName(context, 1);
            if (userName == null || userName.length() == 0) {
                userName = Welvaren.getUserName(context, 0);
            }

            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", deviceId);
            json.put("appVersion", version);
            json.put("sdkVersion", "4.1.0.18" + append);// sdk版本号
            json.put("uid", "");
            json.put("nickname", userName);
            json.put("channelId", Helper.getChannelId(context).replace("channel_", ""));// 渠道Id
            json.put("gameId", Welvaren.clientId);
            json.put("areaId", "1");
            json.put("serverId", "");
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
            json.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", screenSize);

            json.put("eventTime", time);

            json.put("roleLevel", "0");
            json.put("pluginType", "1");
            json.put("errorInfo", error);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }

        String data = URLEncoder.encode(json.toString());
        StringBuffer sb = new StringBuffer();
        sb.append(data).append(time).append("YOUR_SIGN_SECRET");
        String check = Helper.md5(sb.toString()).toLowerCase();
        Bundle paramData = new Bundle();
        paramData.putString("time", time);
        paramData.putString("flag", check);
        paramData.putString("data", data);
        return Helper.post(context, remoteUrl, paramData);
    }

    /**
     * A daemon timer that adds one to onlineSeconds every second, after a first delay of one
     * second.
     */
    private void startDurationTimer() {
        durationTimer = new Timer(true);
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onlineSeconds++;
            }
        }, 1000, 1000);
    }

    private void initTimers() {
        // Seeds the counter with the current epoch second. From then on it keeps pace with the
        // clock as durationTimer adds one per second.
        onlineSeconds = System.currentTimeMillis() / 1000;
        startDurationTimer();
    }
}
