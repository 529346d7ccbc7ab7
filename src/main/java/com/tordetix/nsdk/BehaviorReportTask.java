/*
 * Worker thread that POSTs params as UTF-8 JSON to the behavior URL. It wraps the HttpResult in a
 * BehaviorReportCallback and posts that to the given Handler, so parsing and the listener call run
 * on the handler's thread. The caller must start() it.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

// 行为数据上报任务
class BehaviorReportTask extends Thread {
    final NSdk sdk;
    final JSONObject params; // 参数
    final Handler handler; // 异步回调handler
    final NSdkListener listener; // 回调

    BehaviorReportTask(NSdk sdk, JSONObject params, Handler handler, NSdkListener listener) {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 发起post请求
        HttpResult ret = HttpClient.postJsonWithCharset(
                ApiUrls.getBehaviorLoginOutUrl(), params.toString(), "UTF-8");

        // json字符串解析
        BehaviorReportCallback reportCallback = new BehaviorReportCallback(this, ret);
        // handler异步执行
        handler.post(reportCallback);
    }
}
