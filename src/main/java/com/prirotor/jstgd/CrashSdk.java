/*
 * Forwards crash, error, performance and custom-action reports from Unity to YhCrashSdk. Every
 * public entry point parses its JSON argument with ReqData.getData and returns at once when that
 * yields null. Otherwise it posts the work to the UI thread of UnityPlayer.currentActivity, so
 * each call returns before the SDK has been reached. initCrash builds the init payload and records
 * the outcome in _isInit through the SDK callback. The four upload methods share getCommonInfo for
 * the device, player and memory fields and add their own keys on top; only initCrash reads
 * _isInit.
 */
package com.prirotor.jstgd;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.ReqData;
import com.yh.crashsdk.crash_sdk.YhCrashSdk;
import com.yh.crashsdk.listener.CrashSdkListener;

import org.json.JSONObject;

// 异常抓取上报插件
public class CrashSdk
{
    /**
     * Every message in this class, success lines included, is written with Log.e under this tag.
     */
    private static final String TAG = "Unity";

    /**
     * Written only by the initCrash callback: true after a code-0 reply, false after any other.
     * initCrash checks it before posting, so a second call made before the first callback arrives
     * still goes through.
     */
    static boolean _isInit = false;


    /**
     * Copies nine known keys from the incoming JSON into a fresh JSONObject and hands its string
     * form to YhCrashSdk.initCrash; any other keys in the input are dropped.
     */
    public static void initCrash(final String initJson)
    {
        final ReqData data = ReqData.getData(initJson);
        // Checked on the calling thread before posting, so an unparseable argument or an already
        // successful init costs no UI-thread work.
        if (data == null || _isInit)
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String gameId = data.asString("gameId", "");
                    String gameKey = data.asString("gameKey", "");
                    String project = data.asString("project", "");
                    String clientVersion = data.asString("clientVersion", "");
                    String version = data.asString("version", "");
                    String channelId = data.asString("channelId", "");
                    String subChannelId = data.asString("subChannelId", "");
                    // url alone is given a non-empty fallback endpoint; every other key here falls
                    // back to an empty string.
                    String url = data.asString("url", "http://203.0.113.35:7750");
                    String resVersion = data.asString("batchNo","");
                    // This local shadows the method parameter of the same name; from here on
                    // initJson is the outgoing payload, not the incoming string.
                    JSONObject initJson = new JSONObject();
                    initJson.put("gameId", gameId);
                    initJson.put("gameKey", gameKey);
                    initJson.put("project", project);
                    initJson.put("clientVersion", clientVersion);
                    initJson.put("version", version);
                    initJson.put("channelId", channelId);
                    initJson.put("subChannelId", subChannelId);
                    initJson.put("url", url);
                    initJson.put("batchNo", resVersion);

                    // The activity is passed as the context; the listener fires later, and its
                    // code decides _isInit, with 0 as the only success value.
                    YhCrashSdk.getInstance().initCrash(UnityPlayer.currentActivity, initJson.toString(), new CrashSdkListener()
                    {
                        @Override
                        public void callback(int code, String msg)
                        {
                            if (code == 0)
                            {
                                _isInit = true;
                                Log.e(TAG,"CrashSdk Init Success !!!! ");

                            }
                            else
                            {
                                _isInit = false;
                                Log.e(TAG,"CrashSdk Init failure !!!! ");
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    // A JSON or SDK failure here is only printed; _isInit stays as it was, so
                    // initCrash may be called again.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the shared field set from getCommonInfo with no extra keys and no result callback;
     * success is logged as soon as the SDK call returns.
     */
    public static void updateGameInfo(final String json)
    {
        final ReqData data = ReqData.getData(json);
        if (data == null )
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject uploadJson = getCommonInfo(data);
                    YhCrashSdk.getInstance().updateGameInfo(UnityPlayer.currentActivity, uploadJson.toString());
                    Log.e(TAG, "CrashSdk updateGameInfo !!!! ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reports a custom action: the common fields plus action and args, both taken as strings. The
     * SDK callback logs success for code 0 and failure otherwise.
     */
    public static void activeUpload(final String json)
    {
        final ReqData data = ReqData.getData(json);
        if (data == null)
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject uploadJson = getCommonInfo(data);
                    String action = data.asString("action", "");
                    String args = data.asString("args", "");
                    uploadJson.put("action", action);
                    uploadJson.put("args", args);

                    YhCrashSdk.getInstance().activeUpload(UnityPlayer.currentActivity, uploadJson.toString(), new CrashSdkListener()
                    {
                        @Override
                        public void callback(int code, String msg)
                        {
                            if (code == 0)
                            {
                                Log.e(TAG,"CrashSdk Active Upload Success !!!! ");

                            }
                            else
                            {
                                Log.e(TAG,"CrashSdk Active Upload Failure !!!! ");
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports performance: the common fields plus fps, frames and degree, each read and forwarded
     * as a string.
     */
    public static void functionUpload(final String json)
    {
        final ReqData data = ReqData.getData(json);
        if (data == null)
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject uploadJson = getCommonInfo(data);
                    String fps = data.asString("fps", "");
                    String frames = data.asString("frames", "");
                    String degree = data.asString("degree", "");

                    uploadJson.put("fps", fps);
                    uploadJson.put("frames", frames);
                    uploadJson.put("degree", degree);

                    YhCrashSdk.getInstance().functionUpload(UnityPlayer.currentActivity, uploadJson.toString(), new CrashSdkListener()
                    {
                        @Override
                        public void callback(int code, String msg)
                        {
                            if (code == 0)
                            {
                                Log.e(TAG,"CrashSdk Function Upload Success !!!! ");

                            }
                            else
                            {
                                Log.e(TAG,"CrashSdk Function Upload Failure !!!! ");
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Reports an error: the common fields plus from, name, message and stackTrace, all as strings.
     */
    public static void errorUpload(final String json)
    {
        final ReqData data = ReqData.getData(json);
        if (data == null)
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject uploadJson = getCommonInfo(data);
                    String from = data.asString("from", "");
                    String name = data.asString("name", "");
                    String message= data.asString("message", "");
                    String stackTrace = data.asString("stackTrace", "");
                    uploadJson.put("from", from);
                    uploadJson.put("name", name);
                    uploadJson.put("message", message);
                    uploadJson.put("stackTrace", stackTrace);

                    YhCrashSdk.getInstance().errorUpload(UnityPlayer.currentActivity, uploadJson.toString(), new CrashSdkListener()
                    {
                        @Override
                        public void callback(int code, String msg)
                        {
                            if (code == 0)
                            {
                                Log.e(TAG,"CrashSdk Error Upload Success !!!! ");

                            }
                            else
                            {
                                Log.e(TAG,"CrashSdk Error Upload Failure !!!! ");
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the field set shared by every upload. Text fields are copied across under the same
     * key, except that serverIP is written back as serverIp, and the three memory readings are
     * converted to numbers first. Because those conversions sit outside the try, their failure
     * propagates to the calling Runnable.
     */
    static JSONObject getCommonInfo(ReqData data)
    {
        String gameId = data.asString("gameId", "");
        String project = data.asString("project", "");
        String platform = data.asString("platform", "");
        String identifier = data.asString("identifier", "");
        String version = data.asString("version", "");
        String clientVersion = data.asString("clientVersion", "");
        String channelId = data.asString("channelId", "");
        String subChannelId = data.asString("subChannelId", "");
        String resVersion = data.asString("batchNo", "");
        String cpuCore = data.asString("cpuCore", "");
        String cpuType = data.asString("cpuType", "");
        String memSize = data.asString("memSize", "");
        String macAddr = data.asString("macAddr", "");
        String brand = data.asString("brand", "");
        String model = data.asString("model", "");
        String os = data.asString("os", "");
        String logLevel = data.asString("logLevel", "");
        String reportType = data.asString("reportType", "");
        String time = data.asString("time", "");
        String luaMemStr = data.asString("luaMem", "");
        String monoMemStr = data.asString("monoMem","");
        String unityMemStr = data.asString("unityMem", "");
        // A missing memory key falls back to "", and Long.parseLong("") throws
        // NumberFormatException, so luaMem, monoMem and unityMem must all be whole numbers. For
        // example "52428800" becomes 52428800L, while "" or "12.5" aborts the caller's upload in
        // its catch.
        Long luaMem = Long.parseLong(luaMemStr);
        Long monoMem = Long.parseLong(monoMemStr);
        Long unityMem = Long.parseLong(unityMemStr);
        String uid = data.asString("uid","");
        String ulv = data.asString("ulv","");
        String uname = data.asString("uname","");
        String serverName = data.asString("serverName", "");
        String serverIP = data.asString("serverIP","");
        String wifi = data.asString("wifi","");
        // timestamp alone falls back to "0" rather than an empty string, and it is still sent as
        // text.
        String timestamp = data.asString("timestamp", "0");
        JSONObject dataJson = new JSONObject();
        try
        {
            dataJson.put("gameId", gameId);
            dataJson.put("project", project);
            dataJson.put("platform", platform);
            dataJson.put("identifier", identifier);
            dataJson.put("version", version);
            dataJson.put("clientVersion", clientVersion);
            dataJson.put("channelId", channelId);
            dataJson.put("subChannelId", subChannelId);
            dataJson.put("batchNo", resVersion);
            dataJson.put("cpuCore", cpuCore);
            dataJson.put("cpuType", cpuType);
            dataJson.put("memSize", memSize);
            dataJson.put("macAddr", macAddr);
            dataJson.put("brand", brand);
            dataJson.put("model", model);
            dataJson.put("os", os);
            dataJson.put("logLevel", logLevel);
            dataJson.put("reportType", reportType);
            dataJson.put("time", time);
            // These three go into the JSON as numbers, not quoted strings, unlike every other
            // field here.
            dataJson.put("luaMem", luaMem);
            dataJson.put("monoMem", monoMem);
            dataJson.put("unityMem", unityMem);
            dataJson.put("uid",uid);
            dataJson.put("ulv", ulv);
            dataJson.put("uname", uname);
            dataJson.put("serverName", serverName);
            // The key case changes here: input serverIP, output serverIp.
            dataJson.put("serverIp",serverIP);
            dataJson.put("wifi", wifi);
            dataJson.put("timestamp", timestamp);

        }
        catch (Exception ex)
        {
            // If a put fails, the object is still returned holding the fields added before the
            // failure.
            ex.printStackTrace();
        }
        return dataJson;
    }


}
