/*
 * Reports game, device, patch and log data to a data server as JSON posts, each sent on its own
 * thread. dataSdkInit must run first because it sets the server URL and the application context.
 * It also stores the game info in preferences, and updateUserInfo later merges into that stored
 * JSON. Every post adds the game server ip and type last set by updateNetworkServerIp, and its URL
 * is serverUrl plus "/dataSdk/" plus the path. Errors while building a body are logged, not
 * thrown.
 */
package com.prirotor.dataSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.prirotor.dataSdk.util.HttpResult;
import com.prirotor.dataSdk.util.HttpUtils;
import com.prirotor.dataSdk.util.PrefsHelper;
import com.prirotor.dataSdk.util.SdkLogger;

import org.json.JSONObject;

/**
 * 数据SDK：把游戏、设备和补丁信息上报到数据服务器（dataSdkInit给出地址），用户信息保存在本地
 */
public final class YhDataSDK {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static YhDataSDK instance;
    String serverUrl;
    String serverIp;
    String serverType;
    Context context;

    public static YhDataSDK getInstance() {
        if (instance == null) {
            instance = new YhDataSDK();
        }
        return instance;
    }

    /**
     * 记下数据服务器并上报初始化信息（gameInfo为游戏信息JSON，updateType为上报类型，cycleMs为周期，-1不周期上报）
     */
    public void dataSdkInit(Activity activity, String url, String gameInfo, int updateType, int cycleMs, String ip, String type) {
        serverUrl = url;
        // The application context is what updateUserInfo later reads preferences with.
        context = activity.getApplicationContext();
        // Set before the post below, so the init report already carries ip and type.
        updateNetworkServerIp(ip, type);
        try {
            JSONObject body = new JSONObject(gameInfo);
            // Stored only after the JSON parses, so invalid gameInfo keeps the old stored value
            // and sends nothing.
            PrefsHelper.put(context, "dataSdk_gameInfo", gameInfo);
            body.put("updateType", updateType);
            body.put("cycle", cycleMs);
            body.put("packageName", activity.getPackageName());
            post("init", body);
        } catch (Exception e) {
            SdkLogger.getInstance().error("dataSdkInit", e);
        }
    }

    /** 更新保存的用户信息（JSON中的键覆盖旧值）并上报 */
    public void updateUserInfo(String userInfo) {
        try {
            // Falls back to an empty object when no game info was stored; context comes from
            // dataSdkInit, so init must run first.
            JSONObject kept = new JSONObject((String) PrefsHelper.get(context, "dataSdk_gameInfo", "{}"));
            JSONObject update = new JSONObject(userInfo);
            // Keys in userInfo overwrite keys of the same name, e.g. stored {a:1,b:2} with {b:3}
            // becomes {a:1,b:3}, which is both saved and posted.
            for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                kept.put(key, update.get(key));
            }
            PrefsHelper.put(context, "dataSdk_gameInfo", kept.toString());
            post("user", kept);
        } catch (Exception e) {
            SdkLogger.getInstance().error("updateUserInfo", e);
        }
    }

    /** 上报设备机型 */
    public void model_reg(Activity activity) {
        try {
            post("model", new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE).put("packageName", activity.getPackageName()));
        } catch (Exception e) {
            SdkLogger.getInstance().error("model_reg", e);
        }
    }

    /** 上报一次补丁更新的结果 */
    public void client_patch(Activity activity, int type, String latestVersion, int patchSize, int downloadTime, String reason) {
        try {
            post("patch", new JSONObject().put("type", type).put("latestVersion", latestVersion)
                    .put("patchSize", patchSize).put("downloadTime", downloadTime).put("reason", reason));
        } catch (Exception e) {
            SdkLogger.getInstance().error("client_patch", e);
        }
    }

    /** 上报游戏的其他日志（JSON） */
    public void upLoadOtherLogs(String logs) {
        try {
            post("logs", new JSONObject(logs));
        } catch (Exception e) {
            SdkLogger.getInstance().error("upLoadOtherLogs", e);
        }
    }

    /** 上报动态数据的开关 */
    public static void dynamic_sdk(Activity activity, int open) {
        try {
            // Static, so it goes through getInstance and uses whatever server settings that
            // instance holds.
            getInstance().post("dynamic", new JSONObject().put("open", open).put("packageName", activity.getPackageName()));
        } catch (Exception e) {
            SdkLogger.getInstance().error("dynamic_sdk", e);
        }
    }

    /** 记下游戏服务器的地址和类型，之后的上报都带上它们 */
    public void updateNetworkServerIp(String ip, String type) {
        serverIp = ip;
        serverType = type;
    }

    private void post(String path, JSONObject body) throws Exception {
        // Written into the caller's body, so these keys replace any game keys of the same name.
        body.put("serverIp", serverIp).put("serverType", serverType);
        String url = serverUrl + "/dataSdk/" + path;
        // The request runs on a new thread and post returns at once; the response is only logged.
        new Thread(() -> {
            HttpResult result = HttpUtils.post(url, body.toString());
            SdkLogger.getInstance().info(path + ": " + result.responseCode + " " + result.responseBody);
        }).start();
    }
}
