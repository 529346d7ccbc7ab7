/*
 * Worker thread that POSTs a request body as UTF-8 to a given URL. It carries a tag that names the
 * request for the response handler.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

class HttpRequestThread extends Thread {

    final NSdk sdk;
    final String url;
    final String body;
    final Handler handler;
    final String tag;

    HttpRequestThread(NSdk sdk, String tUrl, String tRequestBody, Handler tHandler, String tTag) {
        this.sdk = sdk;
        url = tUrl;
        body = tRequestBody;
        handler = tHandler;
        tag = tTag;
    }

    @Override
    public void run() {
        // 使用http post 去请求数据
        HttpResult result = HttpClient.postJsonWithCharset(url, body, "UTF-8");
        // The result goes back through the handler, where HttpResponseRunnable uses the tag to
        // route it.
        handler.post(new HttpResponseRunnable(this, result));
    }
}
