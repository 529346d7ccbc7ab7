/*
 * Process-wide singleton that gathers SDK tracking events and hands them to FNLog2Manager. init
 * runs once with a Context: it records the launch time, fills the static ChannelEnv fields from
 * manifest meta-data and device info, derives a persisted random device id, and creates the upload
 * filter and the start-time map. logEvent calls made before that try to run init on FNSDK's
 * current activity. An event's value gains an invoke_time element when an earlier "_start" event
 * with the same name prefix was logged.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;

/**
 * 自定义埋点功能管理
 */
public class FNCustomEventMgr {
    /**
     * Created lazily by getInstance and kept for the whole process.
     */
    private static FNCustomEventMgr instance;

    /**
     * Cached result of getRandDid; once non-empty, shared preferences are not read again.
     */
    private String randDid;
    private boolean initialized = false;
    /**
     * Maps a "_start" event's text to the time it was logged. It is null until init, so before
     * then no start times are stored and no durations are added.
     */
    private HashMap<String, Long> eventStartTimes;
    /**
     * Null until init; while null, every event passes checkNeedPostEvent and loadCustomConfig does
     * nothing.
     */
    private CustomLogControl logControl;
    /**
     * Launch time in epoch millis, -1 until setLauncherStartTime first runs.
     */
    private long launcherStartTime = -1L;

    /**
     * Returns the manifest meta-data value as a string, or the empty string when the key is empty,
     * the entry is missing or empty, or the lookup throws; it never returns null.
     */
    private String readMetaData(Context context, String key) {
        ApplicationInfo ai = null;
        try {

            if (!TextUtils.isEmpty(key)) {

                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (null != ai && null != ai.metaData) {

                    Object ob = ai.metaData.get(key);

                    if (null == ob) {
                        return "";
                    } else {

                        String value = ob.toString();

                        if (TextUtils.isEmpty(value)) {
                            return "";
                        }

                        return value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Start events record the current time. Succ, fail and cancel events look up the start entry
     * with the same prefix, remove it and return an invoke_time element holding the elapsed
     * millis; otherwise the result is the empty string. Because the entry is removed, a second
     * result after one start gets no duration, and names such as fn_cfg_req_finish or
     * fn_cfg_req_failed match no suffix and never get one.
     */
    private String buildEventValue(CustomEventName eventName) {
        String timeValue = "";

        if (eventName.value().endsWith("_start")) {
            //开始事件，保存当前时间
            if (eventStartTimes != null) {
                eventStartTimes.put(eventName.value(), System.currentTimeMillis());
            }
        } else if (eventName.value().endsWith("_succ") || eventName.value().endsWith("_fail") || eventName.value().endsWith("_cancel")) {
            String tempValue = eventName.value();
            int idx = tempValue.lastIndexOf("_");
            // For fn_login_succ the text before the last underscore is fn_login, giving
            // fn_login_start; if that was logged 1500 ms earlier, the element carries 1500.
            String startFlag = tempValue.substring(0, idx) + "_start";//获取开始标记
            if (eventStartTimes != null && eventStartTimes.containsKey(startFlag)) {
                long startTime = eventStartTimes.get(startFlag);
                //去掉保存
                eventStartTimes.remove(startFlag);

                long diff = System.currentTimeMillis() - startTime;
                //生成时长
                timeValue = CustomEventValueUtils.getElementValue("invoke_time", diff + "");
            }
        }
        return timeValue;
    }

    /**
     * SDK日志统计接口
     *
     * @param event        SDK日志事件名
     * @param eventname    事件标识
     * @param param        事件值
     * @param httpListener 上报回调
     */
    private void sendCustomEvent(CustomEvent event, CustomEventName eventname, String param, FNIHttpListener httpListener) {

        try {
            // Any Throwable from building or handing off the event is caught and printed, so
            // logging never fails its caller.
            SsjjFNParams args = new SsjjFNParams();
            args.put("event", event.value());
            args.put("eventname", eventname.value());
            args.put("eventvalue", param);

            FNLog2Manager.getInstance().logCustomEvent(event.value(), args, httpListener);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets logEvent run before the host calls init by borrowing FNSDK's current activity. With no
     * activity the event is still sent, only without the state that init sets up.
     */
    private void initFromActivity() {

        if (!initialized) {
            try {
                //通过activity进行关联初始化
                Activity activity = FNSDK.getActivity();
                if (activity != null) {
                    init(activity);
                } else {
                    LogUtil.e("还未调用蜂鸟初始化接口，context is null");
                }

            } catch (Throwable tb) {

            }
        }
    }

    /**
     * Fills the static ChannelEnv fields, using empty strings for missing meta-data. The two tlog
     * tags are the exception: they keep their prior values unless the manifest supplies one.
     */
    private void initChannelEnv(Context context) {
        ChannelEnv.fnpid = readMetaData(context, "com.lanvelor.fnsdk.FNPID");
        ChannelEnv.fnptag = readMetaData(context, "com.lanvelor.fnsdk.EXTEND");
        ChannelEnv.fngid = readMetaData(context, "com.lanvelor.fnsdk.FNGID");

        ChannelEnv.pkg = context.getPackageName();
        ChannelEnv.projectId = readMetaData(context, "fnweb_projectid");

        ChannelEnv.fngtag = readMetaData(context, "com.lanvelor.fnsdk.FNGTAG");//gtag
        ChannelEnv.fnchannel = readMetaData(context, "com.lanvelor.fnsdk.PLAT_CHANNEL");
        ChannelEnv.buildTime = readMetaData(context, "com.lanvelor.fnsdk.FNBUILDID");

        ChannelEnv.appVer = ApkUtil.getAppVersion(context);
        ChannelEnv.screen = PhoneUtils.getPhonePixels(context);
        ChannelEnv.deviceName = (Build.MODEL == null ? "" : Build.MODEL);//deviceName
        ChannelEnv.appName = ApkUtil.getAppName(context);

        ChannelEnv.sdkVer = "3.1.8.71.0";

        ChannelEnv.osVer = (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);//os ver
        ChannelEnv.phoneBrand = ApkUtil.getPhoneBrand();

        String tlogGameTag = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMETAG");
        if(!TextUtils.isEmpty(tlogGameTag)){
            ChannelEnv.tlogGameTag = tlogGameTag;
        }
        String tlogGamePlat = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMEPLAT");
        if(!TextUtils.isEmpty(tlogGamePlat)){
            ChannelEnv.tlogGamePlat = tlogGamePlat;
        }


        // The run id is made once per process from the current millis followed by seven random
        // characters, and is kept if already set.
        if (TextUtils.isEmpty(ChannelEnv.rid)) {
            ChannelEnv.rid = System.currentTimeMillis() + StringUtil.getRandomString(7);
        }
    }

    /**
     * 是否需要上报
     */
    public boolean checkNeedPostEvent(String eventName, String eventValue) {
        if (logControl != null) {
            return logControl.checkNeedPost(eventName, eventValue);
        }


        return true;
    }

    /**
     * 在线时长，单位毫秒
     */
    private long getOnlineDurationMillis() {
        // Gives -1 when the start time is unset or the clock does not read later than it, for
        // example after the clock is set back.
        if (launcherStartTime > 0 && System.currentTimeMillis() > launcherStartTime) {
            return System.currentTimeMillis() - launcherStartTime;
        }
        return -1l;
    }

    /**
     * 在线时长
     */
    public String getOnlineTime() {
        long time = getOnlineDurationMillis();
        if (time > 0) {
            // Each unit is used only beyond twice its size: 3 hours (10,800,000 ms) prints
            // 3.00hour and 90 seconds prints 90.00s. The decimal separator follows the default
            // locale.
            if (time > DateUtils.DAY_IN_MILLIS * 2) {
                return String.format("%.2fday", time / (DateUtils.DAY_IN_MILLIS * 1.0f));
            } else if (time > DateUtils.HOUR_IN_MILLIS * 2) {
                return String.format("%.2fhour", time / (DateUtils.HOUR_IN_MILLIS * 1.0f));
            } else if (time > DateUtils.MINUTE_IN_MILLIS * 2) {
                return String.format("%.2fmin", time / (DateUtils.MINUTE_IN_MILLIS * 1.0f));
            } else {
                return String.format("%.2fs", time / 1000.0f);
            }
        }

        return "-1";
    }

    /**
     * 获取随机did
     */
    public String getRandDid(Context context) {

        // Lookup order is the in-memory copy, then the fn_random_did entry of the fn_before_init
        // preferences, then a newly built value that is saved there so it survives restarts.
        if (TextUtils.isEmpty(randDid)) {
            randDid = SharePrefGet.getStringParam(context, "fn_before_init", "fn_random_did", "");
            if (TextUtils.isEmpty(randDid)) {
                String mac = "";
                //用品牌机型和分辨率做计算
                if (TextUtils.isEmpty(ChannelEnv.phoneBrand) &&
                        TextUtils.isEmpty(ChannelEnv.deviceName) &&
                        TextUtils.isEmpty(ChannelEnv.screen)) {
                    mac = StringUtil.getRandomString(8);
                } else {
                    String str = SsjjFNUtility.md5(ChannelEnv.phoneBrand + ChannelEnv.deviceName + ChannelEnv.screen);
                    // Keeps the first and last four characters of the md5 of brand, model and
                    // screen, so this part is the same on identical device profiles.
                    mac = str.substring(0, 4) + str.substring(str.length() - 4);
                }
                // The id is I, then the current millis, the eight device characters and ten random
                // characters.
                randDid = "I" + System.currentTimeMillis() + mac + StringUtil.getRandomString(10);
                SharePrefSet.setStringParam(context, "fn_before_init", "fn_random_did", randDid);
            }
            // Set whenever the id is loaded into memory, whether it was read back or newly built.
            ChannelEnv.initDeviceId = randDid;
        }

        return randDid;
    }


    public static FNCustomEventMgr getInstance() {
        // Checks again inside the class lock so that two threads arriving together create only one
        // instance.
        if (instance == null) {
            synchronized (FNCustomEventMgr.class) {
                if (instance == null) {
                    instance = new FNCustomEventMgr();
                }
            }
        }

        return instance;
    }

    /**
     * Runs once; later calls do nothing. The launch time is set first, so online time covers the
     * rest of startup. initChannelEnv must come before getRandDid because the device part of the
     * id is hashed from the brand, model and screen it fills.
     */
    public void init(Context context) {
        if (!initialized) {
            //首次的时候设置一下时间
            setLauncherStartTime();
            LogUtil.init(context);
            //背景监听启动
            BgpMgr.init(context);
            //网址修改
            SsjjFNLang.checkNeedHideUrl();
            //渠道信息初始化
            initChannelEnv(context);
            //首先获取初始化did
            getRandDid(context);
            //开始上报初始化
            FNLog2Manager.getInstance().initStart(context);
            //初始化前处理
            FNInfo.initBeforeFnInit();
            logControl = new CustomLogControl(context);
            //设置为已初始化
            initialized = true;
            eventStartTimes = new HashMap<String, Long>();
            TLogManager.getInstance().init(context);
        }

    }

    public void initLogCustomEvent(Activity activity, SsjjFNParams params) {
        // As with the metadata, the tlog tags are overwritten only when the params supply them.
        if (params != null) {
            if (!TextUtils.isEmpty(params.get("tlogGamePlat"))) {
                ChannelEnv.tlogGamePlat = params.get("tlogGamePlat");
            }
            if (!TextUtils.isEmpty(params.get("tlogGameTag"))) {
                ChannelEnv.tlogGameTag = params.get("tlogGameTag");
            }
        }
    }

    /**
     * 载入配置
     *
     * @param data
     */
    public void loadCustomConfig(String data) {
        // Before init there is no control object, so the server config is dropped.
        if (logControl != null) {
            logControl.parseSerConfig(data);
        }
    }

    public void logEvent(CustomEventName eventName) {
        initFromActivity();
        logEvent(eventName, "");
    }

    public void logEvent(CustomEventName eventName, String... param) {

        initFromActivity();
        // The null listener selects the four-argument overload, which does the work.
        logEvent(eventName, null, param);
    }

    public void logEvent(CustomEventName eventName, FNIHttpListener httpListener) {
        initFromActivity();
        logEvent(eventName, httpListener, "");
    }

    public void logEvent(CustomEventName eventName, FNIHttpListener httpListener, String... param) {
        // Unlike the other overloads, this one does not attempt initFromActivity. When
        // buildEventValue yields a duration it is appended after a "|", and every event is sent
        // under the GAME_LAUNCH category.
        String newValue = CustomEventValueUtils.getEventValue(param);
        String timeValue = buildEventValue(eventName);
        if (!TextUtils.isEmpty(timeValue)) {
            newValue = newValue + "|" + timeValue;
        }

        //发送埋点
        sendCustomEvent(CustomEvent.GAME_LAUNCH, eventName, newValue, httpListener);
    }

    /**
     * 设置启动开始时间
     */
    public void setLauncherStartTime() {
        //没有初始化的情况下，初始化当前时间
        if (launcherStartTime <= 0) {
            // Only the first call takes effect, so a call made before init keeps that earlier
            // time.
            launcherStartTime = System.currentTimeMillis();
        }
    }
}
