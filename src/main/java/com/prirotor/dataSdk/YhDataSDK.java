package com.prirotor.dataSdk;

import android.app.Activity;

import com.prirotor.dataSdk.util.HttpResult;
import com.prirotor.dataSdk.util.HttpUtils;
import com.prirotor.dataSdk.util.SdkLogger;

import org.json.JSONObject;

/**
 * 数据SDK：把游戏与设备信息上报到数据服务器
 */
public final class YhDataSDK {
    private static YhDataSDK instance;
    String serverUrl;
    String serverIp;
    String serverType;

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
        serverIp = ip;
        serverType = type;
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject(gameInfo);
                body.put("updateType", updateType);
                body.put("cycle", cycleMs);
                body.put("packageName", activity.getPackageName());
                HttpResult result = HttpUtils.post(serverUrl + "/dataSdk/init", body.toString());
                SdkLogger.getInstance().info("dataSdkInit: " + result.responseCode + " " + result.responseBody);
            } catch (Exception e) {
                SdkLogger.getInstance().error("dataSdkInit", e);
            }
        }).start();
    }
}
