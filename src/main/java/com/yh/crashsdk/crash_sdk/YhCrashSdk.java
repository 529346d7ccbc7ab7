/*
 * Public entry point that validates arguments and passes each request on to CrashDispatcher, the
 * class that does the work. A single instance is created lazily and shared. Every method returns
 * silently on a null context, and most also return on a null or empty data string or a null
 * listener. updateGameInfo, activeUpload, functionUpload, errorUpload and crashFileUpload also do
 * nothing while Constant.isInit is false. initCrash and framingUpload skip that flag check.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yh.crashsdk.listener.CrashSdkListener;

public class YhCrashSdk {
    private static YhCrashSdk yhCrashSdk;
    /**
     * Set by initCrash, and only once its argument checks pass.
     */
    private Context mContext;
    /**
     * Log tag; only framingUpload writes log lines, so its early returns are the only rejections
     * that leave a trace.
     */
    private String TAG = "CrashSdk";

    public static YhCrashSdk getInstance() {
        if (yhCrashSdk == null) {
            yhCrashSdk = new YhCrashSdk();
        }
        return yhCrashSdk;
    }

    private YhCrashSdk() {

    }

    /**
     * @param initInfo the init JSON (gameId, gameKey, url, project, version, ...)
     * */
    public void initCrash(Context context, String initInfo, CrashSdkListener listener) {
        // These early returns never call the listener, so a caller gets no callback for a rejected
        // argument.
        if (context == null) {
            return;
        }
        if (initInfo == null || initInfo.equals("")) {
            return;
        }
        if (listener == null) {
            return;
        }
       mContext = context;
       // initCrash skips the Constant.isInit check, so it can be called again after a successful
       // start.
       CrashDispatcher.getInstance().getInitTimeStamp(context, initInfo, listener);
    }

    /**
     * 更新 gameInfo
     * @param context
     * @param gameInfo
     */
    public void updateGameInfo(Context context, String gameInfo) {
        if (context == null) {
            return;
        }
        if (gameInfo == null || gameInfo.equals("")) {
            return;
        }
        // Without this check, game info could be sent before initialization finished.
        if (!Constant.isInit) {
            return;
        }
        CrashDispatcher.getInstance().updateGameInfo(context, gameInfo);
    }


    /**
     * @param context 上下文
     * @param active 活动id
     * */
    public void activeUpload (Context context, String active, CrashSdkListener listener) {
        if (context == null) {
            return;
        }
        if (active == null || active.equals("")) {
            return;
        }
        if (listener == null) {
            return;
        }
         if (!Constant.isInit) {
             return;
         }
        // The listener is passed on to the dispatcher together with the active id.
        CrashDispatcher.getInstance().getActiveTimeStamp(context, active, listener);
    }

    /**
     * @param context 上下文
     * @param function 功能id
     * */
    public void functionUpload (Context context, String function, CrashSdkListener listener) {
        if (context == null) {
            return;
        }
        if (function == null || function.equals("")) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (!Constant.isInit) {
            return;
        }
        CrashDispatcher.getInstance().getFunctionTimeStamp(context, function, listener);
    }

    /**
     * @param listener 回调
     * @param context 上下文
     * @param errorJson the error report as JSON
     * */
    public void errorUpload(Context context, String errorJson, final CrashSdkListener listener) {
        if (context == null) {
            return;
        }
        if (errorJson == null || errorJson.equals("")) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (!Constant.isInit) {
            return;
        }
        // The flag, not the caller, decides the third argument: it is always true from this entry
        // point.
        CrashDispatcher.getInstance().getErrorTimeStamp(context, errorJson, true, listener);
    }

    /**
     * framing 日志上报
     *
     * @param context 上下文对象
     * @param dataFilePath 数据文件路径
     * @param project framing 传入参数
     * @param platform framing 传入参数
     * @param identifier framing 传入参数
     * @param time 该数据生成时的时间戳
     * @param batchNo 请求批次号
     * */
    public void framingUpload(Context context, String dataFilePath, String project, String platform, String identifier, Long time, String batchNo) {
        if (context == null) {
            Log.i(TAG, "framingUpload: context is null");
            return;
        }

        // Only context and dataFilePath are checked; project, platform, identifier, time and
        // batchNo are forwarded even when null.
        if (TextUtils.isEmpty(dataFilePath)) {
            Log.i(TAG, "framingUpload: filePath is Null");
            return;
        }

        // Runs whether or not Constant.isInit is set, unlike the other upload methods.
        CrashDispatcher.getInstance().uploadFraming(context, dataFilePath, project, platform, identifier, time, batchNo);
    }

    public void crashFileUpload (Context context) {
        if (context == null) {
            return;
        }
        // Needs no data or listener; context and the init flag are the only conditions checked.
        if (!Constant.isInit) {
            return;
        }
        CrashDispatcher.getInstance().crashLogUpload(context);
    }

}
