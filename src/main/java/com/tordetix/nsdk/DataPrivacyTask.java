/*
 * Worker thread that POSTs params as JSON to the data privacy URL without an explicit charset. It
 * posts a NoticeParser, built from this task and the HttpResult, to the handler, so parsing runs
 * on the handler's thread rather than on this one.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

// 数据隐私请求任务
class DataPrivacyTask extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler; // 异步回调handler

    DataPrivacyTask(NSdk sdk, JSONObject params, Handler handler) {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
    }

    public void run() {
        // 提交json请求
        HttpResult ret = HttpClient.postJson(
                ApiUrls.getDataPrivacy(), params.toString());

        // json字符串解析
        NoticeParser parser = new NoticeParser(this, ret);
        // handler异步执行
        handler.post(parser);
    }
}
