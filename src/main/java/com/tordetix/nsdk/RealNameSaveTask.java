/*
 * Worker thread that POSTs the real-name JSON as UTF-8 to the save URL. It posts a
 * RealNameSaveCallback holding the HttpResult to the handler, so the listener runs on the
 * handler's thread. The sdk reference lets the callback reach its logger and realNameSaveListener.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

// 实名认证保存线程
class RealNameSaveTask extends Thread {
    final NSdk sdk;
    final JSONObject params; // 参数
    final Handler handler; // 异步回调handler

    RealNameSaveTask(NSdk sdk, JSONObject params, Handler handler) {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 发起post请求
        HttpResult ret = HttpClient.postJsonWithCharset(
                ApiUrls.getNSRealNameSave(), params.toString(), "UTF-8");

        RealNameSaveCallback saveCallback = new RealNameSaveCallback(this, ret);
        // handler异步执行
        handler.post(saveCallback);
    }
}
