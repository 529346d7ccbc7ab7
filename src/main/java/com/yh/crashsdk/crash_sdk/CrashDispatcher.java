/*
 * Collects crash reports and usage events for a game client and posts them, signed, to a report
 * server. A caller first gets a server time through one of the get*TimeStamp methods. That method
 * stores it in Constant.TIMESTAMP and then runs initCrash, activeUpload, functionUpload or
 * errorUpload. initCrash parses the caller's JSON into publicMap and registers with the server; on
 * a success reply it installs the Java, xCrash and Breakpad handlers and uploads leftover dump
 * files one at a time. Each request is built in paramsMap from publicMap plus its own fields, then
 * gains a "sign" entry: an MD5 digest of the map as formatted by JsonParamsUtils. publicMap,
 * paramsMap, mContext, listener and the upload counters are instance state shared by every path on
 * the one singleton.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sample.breakpad.BreakpadInit;
import com.yh.crashsdk.bean.BasicParameter;
import com.yh.crashsdk.bean.InitUrlBean;
import com.yh.crashsdk.bean.ResultBean;
import com.yh.crashsdk.bean.TimeBean;
import com.yh.crashsdk.listener.CrashSdkListener;
import com.yh.crashsdk.util.BeanUtil;
import com.yh.crashsdk.util.InternetUtil;
import com.yh.crashsdk.util.JsonParamsUtils;
import com.yh.crashsdk.util.MD5Tool;
import com.yh.crashsdk.util.SharePreferenceUtil;
import com.yh.crashsdk.util.SystemUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

/**
 * Reached only through getInstance, so every caller and callback works on the same publicMap,
 * paramsMap and upload counters.
 */
public class CrashDispatcher {

    private static CrashDispatcher crashDispatcher;
    private String TAG = "CrashSdk";

    /**
     * Replaced by each public entry point that takes a Context; the crash callbacks and
     * getFilePath read whichever one was stored last.
     */
    private Context mContext;
    private CrashDbHelper crashDbHelper;
    /**
     * Scratch map that each request path rebuilds; the crash callbacks and uploadFile reassign it,
     * so a value read from it holds only until the next request starts building.
     */
    private Map<String, Object> paramsMap;
    /**
     * Common fields merged into every crash, active and function upload; filled by initMap, topped
     * up by updateGameInfo, and written to SharedPreferences after each change so initFileParams
     * can read the values back.
     */
    private Map<String, Object> publicMap = new HashMap<>();
    /**
     * Overwritten by initCrash and errorUpload; initURL's reply handler reads this field when the
     * reply arrives, not the listener originally handed to initCrash.
     */
    private CrashSdkListener listener;
    private Gson gson = new Gson();
    private String ip = "";
    private String imei = "";
    /**
     * Index into the file array that uploadFile is sending; it moves forward after a success or
     * once the retries for a file run out.
     */
    private int counter = 0;//循环传输标记
    /**
     * Failed attempts on the current file; reset to 0 whenever counter moves on.
     */
    private int uploadRetries = 0;//连接失败时 多次发送 标记

    //初始化的设备信息输入
    private boolean init_deviceInfo = false;
    private String platform = "";
    private String identifier = "";
    private String version = "";
    private String cpuCore = "";
    private String cpuType = "";
    private String memSize = "";
    private String macAddr = "";
    private String brand = "";
    private String model = "";
    private String os = "";
    private String wifi = "";

    private Map<String, Object> xCrashMap;
    /**
     * Set only by initBreakpad, so it stays null, and crashLogUpload does nothing, until a
     * successful init reply has run initBreakpad.
     */
    private File externalReportPath = null;

    private CrashDispatcher() {

    }

    //单例模式
    public static CrashDispatcher getInstance() {
        if (crashDispatcher == null) {
            crashDispatcher = new CrashDispatcher();
        }
        return crashDispatcher;
    }

    /**
     * When reached through getInitTimeStamp, initMap runs here a second time on the same JSON,
     * writing the same values again before initURL signs with the Constant.TIMESTAMP already
     * stored.
     */
    public void initCrash(Context mContext, String initInfo, CrashSdkListener crashSdkListener) {
        this.listener = crashSdkListener;
        this.mContext = mContext;
        //userInfo json信息的处理
        initMap(mContext, initInfo);
        //进行初始化接口访问和处理
        initURL();
    }

    //初始化接口
    private void initURL() {
        //初始化信息要的参数初始化值
        paramsMap = new HashMap<>();
        // Either the caller's gameId or Constant.gameId, as chosen by initMap; the other publicMap
        // values are strings from optString, "" when the key was absent.
        paramsMap.put("gameId", publicMap.get("gameId"));
        paramsMap.put("sdkVersion", "1.0.0");
        paramsMap.put("version", publicMap.get("version"));
        paramsMap.put("clientVersion", publicMap.get("clientVersion"));
        paramsMap.put("project", publicMap.get("project"));
        paramsMap.put("ip", ip);
        paramsMap.put("imei", imei);
        paramsMap.put("channelId", publicMap.get("channelId"));
        paramsMap.put("subChannelId", publicMap.get("subChannelId"));
        // Server time stored by getInitTimeStamp, or the device clock when that request failed.
        paramsMap.put("timestamp", Constant.TIMESTAMP);
        //开始加密
        String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
        paramsMap.put("sign", sign);
        String paramsJson = gson.toJson(paramsMap);
        // Only onSuccess acts; the other callbacks are empty, so on a transport failure the
        // listener is not called and no handler is installed.
        OkHttpHelper.getInstance().post(Constant.initURL(), paramsJson, new BaseCallback<InitUrlBean>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, final InitUrlBean initUrlBean) {
                try {
                    // All three conditions must hold: a parsed body, code 0 and a non-null
                    // message; a code 0 reply with a null message goes to the else branch and
                    // reports -1.
                    if (initUrlBean != null && initUrlBean.getCode() == 0 && initUrlBean.getMessage() != null) {
                        Constant.isInit = true;
                        //创建java异常管道
                        initJavaCrashHandler();
                        //xcash
                        initXcrash();
                        //breakpad
                        initBreakpad();
                        // Breakpad is set up before this and crashLogUpload runs after it;
                        // initBreakpad sets externalReportPath, without which crashLogUpload
                        // returns at once.
                        listener.callback(initUrlBean.getCode(), initUrlBean.getMessage());
                        //上传之前留下的崩溃日志
                        crashLogUpload(mContext);

                    } else {
                        Constant.isInit = false;
                        // The fixed text is sent with code -1 whatever code the server returned.
                        listener.callback(-1, "初始化失败");
                    }
                } catch (Exception e) {
                    listener.callback(-1, "初始化失败");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void initBreakpad() {
        // Dumps go to a crashDump folder under the app's internal files directory, the same path
        // getFilePath rebuilds.
        externalReportPath = new File(mContext.getFilesDir(), "crashDump");
        String filePath = externalReportPath.getAbsolutePath();
        if (!externalReportPath.exists()) {
            // If the folder cannot be created, Breakpad is left uninitialised; externalReportPath
            // keeps its value either way.
            if (externalReportPath.mkdirs()) {
                BreakpadInit.initBreakpad(filePath);
            }
        } else {
            BreakpadInit.initBreakpad(filePath);
        }
    }

    private void initJavaCrashHandler() {
        JavaCrashHandler myCrashHandler = new JavaCrashHandler();
        // Thread.setDefaultUncaughtExceptionHandler replaces the previous process-wide default,
        // and initXcrash runs only after this call.
        Thread.setDefaultUncaughtExceptionHandler(myCrashHandler);
        myCrashHandler.setExceptionCallBack(new JavaCrashHandler.ExceptionCallBack() {
            // Called with the exception's name, message and stack text; the map is started fresh
            // from publicMap so fields from an earlier request cannot leak into this report.
            @Override
            public void callBack(String name, String message, String stackTrace) {
                //单条报错异常请求
                paramsMap = new HashMap<>();
                //设备信息初始化
                paramsMap.putAll(publicMap);
                // Both the readable time string and the raw milliseconds go into the map, so both
                // are covered by the signature below.
                Long timestamp = System.currentTimeMillis();
                String time = SystemUtil.long2Str(timestamp);//也可以直接为当前时间
                paramsMap.put("from", "java");
                paramsMap.put("name", name);
                paramsMap.put("message", message);
                paramsMap.put("stackTrace", stackTrace);
                paramsMap.put("time", time);
                paramsMap.put("timestamp", timestamp);
                // publicMap is copied before errorUpload refreshes it through updateGameInfo, so
                // anything that refresh adds does not reach this report.
                String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
                paramsMap.put("sign", sign);
                String errorJson = gson.toJson(paramsMap);
                // Posted once, as signed here with the local time (from=false).
                errorUpload(mContext, errorJson, false, new CrashSdkListener() {
                    @Override
                    public void callback(int code, String message) {

                    }
                });
            }
        });
    }


    private void initXcrash() {
        // With rethrow set for Java, native and ANR crashes, each crash is still passed on after
        // it is recorded. Each crash type keeps at most 10 logs, and 3 placeholder files of 512 KB
        // reserve 1536 KB in total. Where libxcrash.so cannot load (a JVM host), init answers an
        // error code: its Java handler still runs, native and ANR crashes are not caught.
        int r = XCrash.init(mContext,
                new XCrash.InitParameters()
                        .setAppVersion("1.2.3-beta456-patch789")
                        .setJavaRethrow(true)
                        .setJavaLogCountMax(10)
                        .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                        .setJavaDumpAllThreadsCountMax(10)
                        .setNativeRethrow(true)
                        .setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                        .setNativeDumpAllThreadsCountMax(10)
                        .setNativeCallback(nativeCallback)
                        .setAnrRethrow(true)
                        .setAnrLogCountMax(10)
                        .setAnrCallback(anrFastCallback)
                        .setPlaceholderCountMax(3)
                        .setPlaceholderSizeKb(512)
                        .setLogFileMaintainDelayMs(1000));
        if (r != 0) Log.w(TAG, "xCrash native handler not loaded (" + r + "): native and ANR crashes are not caught");
    }

    //anr回调
    ICrashCallback anrFastCallback = new ICrashCallback() {
        // Passed to xCrash as the ANR callback in initXcrash; it reads the recorded log back
        // through TombstoneParser to build the report.
        @Override
        public void onCrash(String logPath, String emergency) throws Exception {
            if (emergency == null) {
                // The two fixed sections are appended to the log file before it is parsed below,
                // so they are part of what TombstoneParser reads.
                TombstoneManager.appendSection(logPath, "expanded_key_1", "expanded_content");
                TombstoneManager.appendSection(logPath, "expanded_key_2", "expanded_content_row_1\nexpanded_content_row_2");
            }
            // Runs before publicMap is copied, so device defaults such as brand, model and os are
            // already in it for this report.
            updateGameInfo(mContext, "");
            paramsMap = new HashMap<>();
            paramsMap.putAll(publicMap);
            Long timestamp = System.currentTimeMillis();
            String time = SystemUtil.long2Str(timestamp);
            paramsMap.put("time", time);
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("name", "Anr_Exception");
            paramsMap.put("from", "anr");
            paramsMap.put("message", "");
            // The parsed map is turned into text and handed to SystemUtil.getANRException; an
            // empty result ends the callback with nothing sent, after paramsMap has already been
            // replaced.
            String exception_info = SystemUtil.getANRException(TombstoneParser.parse(logPath, emergency).toString());
            if (TextUtils.isEmpty(exception_info)) return;
            paramsMap.put("stackTrace", exception_info);
            String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
            paramsMap.put("sign", sign);
            String errorJson = gson.toJson(paramsMap);
            errorUpload(mContext, errorJson, false, new CrashSdkListener() {
                @Override
                public void callback(int code, String message) {

                }
            });

        }
    };

    /**
     * Native crash counterpart of anrFastCallback: the message comes from the tombstone's signal
     * entry and the stack trace from its backtrace entry.
     */
    ICrashCallback nativeCallback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) throws Exception {
            if (emergency == null) {
                TombstoneManager.appendSection(logPath, "expanded_key_1", "expanded_content");
                TombstoneManager.appendSection(logPath, "expanded_key_2", "expanded_content_row_1\nexpanded_content_row_2");
            }
            updateGameInfo(mContext, "");
            paramsMap = new HashMap<>();
            paramsMap.putAll(publicMap);
            Long timestamp = System.currentTimeMillis();
            String time = SystemUtil.long2Str(timestamp);
            paramsMap.put("time", time);
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("name", "Native_Exception");
            paramsMap.put("from", "native");
            // The log is parsed once per field; optString yields "" for a missing key, so a
            // tombstone without a backtrace stops at the next check and nothing is uploaded.
            paramsMap.put("message", new JSONObject(TombstoneParser.parse(logPath, emergency)).optString("signal"));
            String exception_info = new JSONObject(TombstoneParser.parse(logPath, emergency)).optString("backtrace");
            if (TextUtils.isEmpty(exception_info)) return;
            paramsMap.put("stackTrace", exception_info);
            String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
            paramsMap.put("sign", sign);
            String errorJson = gson.toJson(paramsMap);
            errorUpload(mContext, errorJson, false, new CrashSdkListener() {
                @Override
                public void callback(int code, String message) {

                }
            });
        }
    };

    /**
     * Reads the caller's init JSON into publicMap, ip and imei, and may change Constant.URL and
     * Constant.gameKey; optString gives "" for an absent key, so missing fields become empty
     * strings rather than nulls.
     */
    private void initMap(Context mContext, String initJson) {
        try {
            JSONObject jsonObject = new JSONObject(initJson);
            //没传gameId或gameKey时使用默认的gameId
            if (TextUtils.isEmpty(jsonObject.optString("gameId")) || TextUtils.isEmpty(jsonObject.optString("gameKey"))) {
                publicMap.put("gameId", Constant.gameId);
            } else {
                publicMap.put("gameId", jsonObject.optString("gameId"));
                Constant.gameKey = jsonObject.optString("gameKey");
            }
            if (!isNullOrEmpty(jsonObject.optString("url"))) {
                // Constant.URL is replaced only by a non-empty url; otherwise the current base
                // stays.
                Constant.URL = jsonObject.optString("url");
            }
            publicMap.put("project", jsonObject.optString("project"));
            publicMap.put("version", jsonObject.optString("version"));
            publicMap.put("clientVersion", jsonObject.optString("clientVersion"));
            publicMap.put("channelId", jsonObject.optString("channelId"));
            publicMap.put("subChannelId", jsonObject.optString("subChannelId"));
            publicMap.put("batchNo", jsonObject.optString("batchNo"));
            // ip and imei are kept out of publicMap; initURL is the only request that sends them.
            ip = jsonObject.optString("ip");
            imei = jsonObject.optString("imei");
            //暂时将map用文件存储
            SharePreferenceUtil.keepData(mContext, publicMap);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on malformed input publicMap is
            // untouched and nothing is saved.
            e.printStackTrace();
        }
    }

    public boolean isNullOrEmpty(String value) {
        return value == null || value.equals("");
    }

    //上报异常后先更新游戏相关信息
    public void updateGameInfo(Context mContext, String initJson) {
        // Merges fields from initJson into publicMap, then fills each key that is still missing or
        // empty with a device default. A caller-sent platform of "ios" is kept, while an absent
        // one becomes "andr". The result is saved to SharedPreferences.
        this.mContext = mContext;
        // Values that do not change during a run are read once per instance; memSize, macAddr,
        // wifi and cpuCore are read again each time their key is empty.
        if (!init_deviceInfo) {
            //进行设备信息初始化
            init_deviceInfo = true;
            identifier = SystemUtil.getPackageName(mContext);
            version = SystemUtil.getVerName(mContext);
            cpuType = SystemUtil.getCpuType();
            brand = SystemUtil.getDeviceBrand();
            model = SystemUtil.getSystemModel();
            os = SystemUtil.getSystemVersion();
        }
        //将json转换为指定的类
        BasicParameter basicParameter = gson.fromJson(initJson, BasicParameter.class);
        //将参数每个赋值到公告map中
        publicMap = BeanUtil.putSetFields(basicParameter, publicMap);
        //判断publicMap中的各参数是否为空,为空就采用默认值赋值
        //平台为安卓，值为 andr
        if (TextUtils.isEmpty((CharSequence) publicMap.get("platform")))
            publicMap.put("platform", "andr");
        //应用包名
        if (TextUtils.isEmpty((CharSequence) publicMap.get("identifier")))
            publicMap.put("identifier", identifier);
        //游戏版本
        if (TextUtils.isEmpty((CharSequence) publicMap.get("version")))
            publicMap.put("version", version);
        //cpu核数
        if (TextUtils.isEmpty((CharSequence) publicMap.get("cpuCore"))) {
            // Stored as a String because each check casts the stored value to CharSequence; a
            // non-string value under any of these keys would throw ClassCastException at its
            // check.
            publicMap.put("cpuCore", String.valueOf(SystemUtil.getNumCores()));
        }
        //cpu型号
        if (TextUtils.isEmpty((CharSequence) publicMap.get("cpuType")))
            publicMap.put("cpuType", cpuType);
        //内存大小
        if (TextUtils.isEmpty((CharSequence) publicMap.get("memSize")))
            publicMap.put("memSize", SystemUtil.getMemoryInfo(mContext));
        //操作系统
        if (TextUtils.isEmpty((CharSequence) publicMap.get("os")))
            publicMap.put("os", os);
        //mac地址
        if (TextUtils.isEmpty((CharSequence) publicMap.get("macAddr")))
            publicMap.put("macAddr", SystemUtil.getMacAddress(mContext));
        //手机品牌
        if (TextUtils.isEmpty((CharSequence) publicMap.get("brand")))
            publicMap.put("brand", brand);
        //手机型号
        if (TextUtils.isEmpty((CharSequence) publicMap.get("model")))
            publicMap.put("model", model);
        //是否联网
        if (TextUtils.isEmpty((CharSequence) publicMap.get("wifi")))
            publicMap.put("wifi", InternetUtil.getWifi(mContext));
        //暂时将map用文件存储
        SharePreferenceUtil.keepData(mContext, publicMap);
    }

    //异常信息上传
    public void errorUpload(Context mContext, String errorJson, final boolean from, final CrashSdkListener crashSdkListener) {
        // Replaces the shared listener and context, then refreshes publicMap from errorJson before
        // either branch uses it.
        this.listener = crashSdkListener;
        this.mContext = mContext;
        updateGameInfo(mContext, errorJson);

        // With from true, the caller's JSON is validated, merged with publicMap and re-signed;
        // with from false, errorJson is posted exactly as given, as the crash callbacks do.
        if (from) {//非全局异常上传专用
            String paramsJson = null;
            try {
                // Parsed only to validate; a malformed string throws JSONException and the method
                // returns without posting or calling the listener.
                new JSONObject(errorJson);
                paramsMap = new HashMap<>();
                // Gson fills an untyped map with its own value types, so a JSON number such as 3
                // comes back as the Double 3.0 and is signed and sent in that form.
                paramsMap = gson.fromJson(errorJson, paramsMap.getClass());
                // publicMap entries are put after the caller's, so a key present in both takes the
                // publicMap value.
                paramsMap.putAll(publicMap);
                // Server time from the preceding timestamp request, unlike the crash callbacks,
                // which use the device clock.
                paramsMap.put("timestamp", Constant.TIMESTAMP);
                String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
                paramsMap.put("sign", sign);
                paramsJson = gson.toJson(paramsMap);
                Log.i(TAG, "报错日志上传接口: " + paramsJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            errorJson = paramsJson;
        }

        OkHttpHelper.getInstance().post(Constant.errorUploadURL(), errorJson, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                try {
                    if (resultBean != null && resultBean.getCode() == 0 && resultBean.getMessage() != null) {
                        // The listener hears only success replies on the from true path; failures
                        // and from false calls get no callback.
                        if (from)
                            crashSdkListener.callback(resultBean.getCode(), resultBean.getMessage());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    //账号激活上传
    public void activeUpload(final Context mContext, String activeJson, final CrashSdkListener crashSdkListener) {
        // Same validate, merge and sign sequence as errorUpload's from true branch; any exception,
        // including from a null or malformed activeJson, is printed and the request is dropped
        // with no callback.
        try {
            new JSONObject(activeJson);
            this.mContext = mContext;
            updateGameInfo(mContext, activeJson);
            paramsMap = new HashMap<>();
            paramsMap = gson.fromJson(activeJson, paramsMap.getClass());
            paramsMap.putAll(publicMap);
            paramsMap.put("timestamp", Constant.TIMESTAMP);
            String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
            paramsMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String paramsJson = gson.toJson(paramsMap);
        OkHttpHelper.getInstance().post(Constant.activeUploadURL(), paramsJson, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                try {
                    if (resultBean != null && resultBean.getCode() == 0 && resultBean.getMessage() != null) {
                        // Only a code 0 reply with a non-null message reaches the caller.
                        crashSdkListener.callback(resultBean.getCode(), resultBean.getMessage());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    //账号功能上传
    public void functionUpload(final Context mContext, String functionJson, final CrashSdkListener crashSdkListener) {
        // Mirror of activeUpload for function events, posted to functionUploadURL instead.
        try {
            new JSONObject(functionJson);
            this.mContext = mContext;
            updateGameInfo(mContext, functionJson);
            paramsMap = new HashMap<>();
            paramsMap = gson.fromJson(functionJson, paramsMap.getClass());
            paramsMap.putAll(publicMap);
            paramsMap.put("timestamp", Constant.TIMESTAMP);
            String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
            paramsMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String paramsJson = gson.toJson(paramsMap);

        OkHttpHelper.getInstance().post(Constant.functionUploadURL(), paramsJson, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                try {
                    if (resultBean != null && resultBean.getCode() == 0 && resultBean.getMessage() != null) {
                        crashSdkListener.callback(resultBean.getCode(), resultBean.getMessage());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * @param mContext 上下文
     *                 <p>parameter <p/>
     * @param filePath 文件路径
     * @param project framing 传入参数
     * @param platform framing 传入参数
     * @param identifier framing 传入参数
     * @param time     时间
     * @param batchNo 请求批次号
     **/
    //截帧上传
    public void uploadFraming(final Context mContext, String filePath, String project, String platform, String identifier, Long time, String batchNo) {
        // Unlike the other uploads, this signs only the five arguments given, not publicMap, and
        // hands them to sendFile with the file.
        this.mContext = mContext;
        File file = new File(filePath);
        Map<String, Object> map = new HashMap<>();
        map.put("project", project);
        map.put("platform", platform);
        map.put("identifier", identifier);
        map.put("time", time);
        map.put("batchNo", batchNo);
        String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(map, false).getBytes());
        map.put("sign", sign);
        Log.i(TAG, "uploadFraming请求地址: " + Constant.uploadFramingURL());
        OkHttpHelper.getInstance().sendFile(Constant.uploadFramingURL(), file, map, new BaseCallback<ResultBean>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and error replies are only logged; nothing reports back to the caller.
                Log.i(TAG, "onFailure: 请求失败");
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Response response, ResultBean data) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(TAG, "onFailure: 请求异常");
                e.printStackTrace();
            }
        });
    }

    //崩溃日志上传
    public void crashLogUpload(Context mContext) {
        this.mContext = mContext;
        // externalReportPath is null until initBreakpad has run, so a call before a successful
        // init returns without uploading.
        if (externalReportPath == null) return;
        File[] fileList = SystemUtil.listFiles(externalReportPath.getAbsolutePath());
        if (fileList != null && fileList.length > 0) {
            crashDbHelper = CrashDbHelper.getInstance(mContext);//要先初始化数据库
            // Fills paramsMap with the values saved in SharedPreferences, that is, the publicMap
            // stored at the last keepData call.
            initFileParams(mContext);//拿到所有参数信息
            // Picks the most recently modified file: with a (modified at 100) and b (at 300), b
            // wins, and only b gets a database row holding the stored parameters.
            Long newestTime = 0L;
            File file = null;
            for (File f : fileList) {
                if (f.lastModified() > newestTime) {
                    newestTime = f.lastModified();
                    file = f;
                }
            }
            crashDbHelper.openWriteLink();
            // The row is written only when BasicParameter declares fields; the other files in the
            // list are still uploaded, with whatever queryData returns for their names.
            if (paramsMap.size() > 0) {
                crashDbHelper.insertData(paramsMap, file.getName());
            }
            // The whole array goes to uploadFile, which sends files in array order starting at the
            // current counter value.
            uploadFile(mContext, fileList);
        }
    }

    /**
     * Uploads fileList[counter] and calls itself again from its own callbacks for the next file,
     * so files go out one at a time and this chain keeps only one request in flight.
     */
    private void uploadFile(final Context context, final File[] fileList) {
        crashDbHelper.openReadLink();
        paramsMap = new HashMap<>();
        if (counter >= fileList.length) return;
        //通过文件名拿到数据库存储的数据
        paramsMap = crashDbHelper.queryData(fileList[counter].getName());
        Long timestamp = System.currentTimeMillis();
        String time = SystemUtil.long2Str(timestamp);//也可以直接为当前时间
        paramsMap.put("from", "c#");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("time", time);
        //加密替换
        String sign = MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(paramsMap, false).getBytes());
        paramsMap.put("sign", sign);
        OkHttpHelper.getInstance().sendFile(Constant.crashLogURL(), fileList[counter], paramsMap, new BaseCallback<ResultBean>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // One first attempt plus up to three retries per file: uploadRetries goes 0→1→2→3
                // on failures, and at 3 the file is skipped and the counter reset for the next
                // one.
                if (uploadRetries <= 2) {
                    uploadRetries++;
                    uploadFile(context, fileList);
                } else {
                    uploadRetries = 0;
                    counter++;
                    if (counter < fileList.length) {
                        uploadFile(context, fileList);
                    } else {
                        crashDbHelper.closeLink();
                        return;
                    }
                }
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                try {
                    // Success needs code 0 and a non-null message; any other reply takes the same
                    // retry path as a transport failure.
                    if (resultBean != null && resultBean.getCode() == 0 && resultBean.getMessage() != null) {
                        //删除数据库中对应的记录
                        crashDbHelper.deleteData(fileList[counter].getName());
                        //删除当前异常文件
                        fileList[counter].delete();
                        // The database row and the file are removed before counter advances,
                        // because both are found through fileList[counter].
                        uploadRetries = 0;
                        counter++;
                        if (counter < fileList.length) {
                            uploadFile(context, fileList);
                        } else {
                            crashDbHelper.closeLink();
                        }
                    } else {
                        if (uploadRetries <= 2) {
                            uploadRetries++;
                            uploadFile(context, fileList);
                        } else {
                            uploadRetries = 0;
                            counter++;
                            if (counter < fileList.length) {
                                uploadFile(context, fileList);
                            } else {
                                crashDbHelper.closeLink();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Builds one entry per declared field of BasicParameter, read back from SharedPreferences by
     * field name. luaMem, monoMem, unityMem and timestamp are read as longs defaulting to 0; the
     * rest are read as strings defaulting to "". A luaMem that was never saved therefore arrives
     * as 0L.
     */
    private void initFileParams(Context context) {
        paramsMap = new HashMap<>();
        //将参数每个赋值到公告map中,handler和native的参数
        Field[] fields = BasicParameter.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (fieldName.equals("luaMem") || fieldName.equals("monoMem") || fieldName.equals("unityMem") || fieldName.equals("timestamp")) {
                paramsMap.put(fieldName, SharePreferenceUtil.getLong(context, fieldName, 0L));
            } else {
                paramsMap.put(fieldName, SharePreferenceUtil.getString(context, fieldName, ""));
            }
        }
    }

    private void uploadError(String errorMessage) {
        OkHttpHelper.getInstance().post("http://203.0.113.10:5003/logTest", errorMessage, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String data) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });


    }

    /**
     * Rebuilds the folder path used by initBreakpad; mContext must already be set by initCrash, an
     * upload or updateGameInfo.
     */
    public String getFilePath() {
        return new File(mContext.getFilesDir(), "crashDump").getAbsolutePath();
    }

    //刷新lua层断开连接时的数据传输
    public void refreshData(int type) {
        // Only type 0 does anything: SharedPreferences are cleared and rewritten from the
        // in-memory publicMap, so keys no longer in publicMap vanish from the stored copy; other
        // values of type are ignored.
        switch (type) {
            case 0:
                SharePreferenceUtil.clear(mContext);
                SharePreferenceUtil.keepData(mContext, publicMap);
                break;
        }
    }

    public void getInitTimeStamp(final Context context, final String initInfo, final CrashSdkListener crashSdkListener) {
        // Every outcome of the time request, including failure and error, leads to exactly one
        // initCrash call. initMap runs first so that the time request goes to the caller's url.
        initMap(context, initInfo);
        OkHttpHelper.getInstance().post(Constant.timeStampURL(), "", new BaseCallback<TimeBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                initCrash(context, initInfo, crashSdkListener);
            }

            @Override
            public void onSuccess(Response response, TimeBean data) {
                if (data != null) {
                    // A reply with an empty message falls back to the device clock; otherwise the
                    // server's value is kept, so a reply with a non-empty message and timestamp T
                    // sets TIMESTAMP to T.
                    Constant.TIMESTAMP = TextUtils.isEmpty(data.getMessage()) ? System.currentTimeMillis() : data.getTimestamp();
                } else {
                    Constant.TIMESTAMP = System.currentTimeMillis();
                }
                initCrash(context, initInfo, crashSdkListener);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                initCrash(context, initInfo, crashSdkListener);
            }
        });
    }

    /**
     * Same time request as getInitTimeStamp but without initMap, so it goes to whatever
     * Constant.URL already holds; each outcome ends in one activeUpload call.
     */
    public void getActiveTimeStamp(final Context context, final String activeInfo, final CrashSdkListener crashSdkListener) {
        OkHttpHelper.getInstance().post(Constant.timeStampURL(), "", new BaseCallback<TimeBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                activeUpload(context, activeInfo, crashSdkListener);
            }

            @Override
            public void onSuccess(Response response, TimeBean data) {
                if (data != null) {
                    Constant.TIMESTAMP = TextUtils.isEmpty(data.getMessage()) ? System.currentTimeMillis() : data.getTimestamp();
                } else {
                    Constant.TIMESTAMP = System.currentTimeMillis();
                }
                activeUpload(context, activeInfo, crashSdkListener);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                activeUpload(context, activeInfo, crashSdkListener);
            }
        });
    }

    /**
     * Time request followed by exactly one functionUpload call, whatever the outcome.
     */
    public void getFunctionTimeStamp(final Context context, final String functionInfo, final CrashSdkListener crashSdkListener) {
        OkHttpHelper.getInstance().post(Constant.timeStampURL(), "", new BaseCallback<TimeBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                functionUpload(context, functionInfo, crashSdkListener);
            }

            @Override
            public void onSuccess(Response response, TimeBean data) {
                if (data != null) {
                    Constant.TIMESTAMP = TextUtils.isEmpty(data.getMessage()) ? System.currentTimeMillis() : data.getTimestamp();
                } else {
                    Constant.TIMESTAMP = System.currentTimeMillis();
                }
                functionUpload(context, functionInfo, crashSdkListener);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                functionUpload(context, functionInfo, crashSdkListener);
            }
        });
    }

    /**
     * Time request followed by exactly one errorUpload call with the same from flag; the stored
     * time matters only when from is true, since only that branch reads Constant.TIMESTAMP.
     */
    public void getErrorTimeStamp(final Context context, final String errorJson, final boolean from, final CrashSdkListener crashSdkListener) {
        OkHttpHelper.getInstance().post(Constant.timeStampURL(), "", new BaseCallback<TimeBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                errorUpload(context, errorJson, from, crashSdkListener);
            }

            @Override
            public void onSuccess(Response response, TimeBean data) {
                if (data != null) {
                    Constant.TIMESTAMP = TextUtils.isEmpty(data.getMessage()) ? System.currentTimeMillis() : data.getTimestamp();
                } else {
                    Constant.TIMESTAMP = System.currentTimeMillis();
                }
                errorUpload(context, errorJson, from, crashSdkListener);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Constant.TIMESTAMP = System.currentTimeMillis();
                errorUpload(context, errorJson, from, crashSdkListener);
            }
        });
    }
}
