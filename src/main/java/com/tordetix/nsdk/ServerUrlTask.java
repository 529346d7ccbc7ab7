/*
 * Loads the live server URLs into ApiUrls for SdkConfig.fetchServerUrls, retrying on failure and
 * reporting the final outcome.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.NSdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ServerUrlTask extends BaseTask {

    final SdkConfig config;
    final Activity activity;

    ServerUrlTask(SdkConfig sdkConfig, Activity context, String url, Activity act) {
        super(context, url);
        config = sdkConfig;
        activity = act;
    }

    @Override
    protected void onError(String error) {
        config.initRetryCount++;
        // initRetryCount lives on the shared config and only grows. Failures one to three each
        // start a new fetch. The fourth reports init failure with code 11 instead. The error is
        // logged after the retry has been started.
        if (config.initRetryCount <= 3) {
            config.fetchServerUrls(activity);
        } else {
            NSdk.getInstance().onInitCallback(11, "初始化失败", SDKState.Default);
        }
        NSdkLogger.getInstance().error("getRequestUrl-->onHandleError： " + error);
    }

    @Override
    protected void onSuccess(JSONObject message) throws JSONException {
        NSdkLogger.getInstance().infoAndRecord("获取服务端配置地址===" + message);
        // Keys missing from the reply become empty strings through optString and overwrite any
        // earlier URL.
        ApiUrls.vipServerUrl = message.optString("NSVipServer");
        ApiUrls.accountServerUrl = message.optString("NSAccountServer");
        ApiUrls.payServerUrl = message.optString("NSPayServer");
        ApiUrls.h5ServerUrl = message.optString("NSH5Server");
        //服务端升级错误上报接口
        ApiUrls.updateServerUrl = message.optString("NSUpdate");
        //查询数据上报接口地址
        ApiUrls.logReportUrl = message.optString("NSLogReport");
        //查询实名认证地址
        ApiUrls.NSRealName = message.optString("REALNAMENAME");
        ApiUrls.NSIndulge = message.optString("NSIndulge");
        ApiUrls.TRANSFER = message.optString("TRANSFER");
        // Success is reported to the config's listener with code 69, so setCallbacks must have set
        // that listener before the reply arrives.
        config.listener.callback(69, "请求getUrl成功");
    }
}
