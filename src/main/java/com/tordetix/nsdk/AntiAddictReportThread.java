/*
 * Sends an anti-addiction report JSON as a UTF-8 POST to the report URL from ApiUrls, on its own
 * thread, so only this thread blocks.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class AntiAddictReportThread extends Thread {

    final NSdk sdk;
    final JSONObject json;
    final Handler handler;

    AntiAddictReportThread(NSdk nsdk, JSONObject jsonReq, Handler hnd) {
        sdk = nsdk;
        json = jsonReq;
        handler = hnd;
    }

    @Override
    public void run() {
        // 使用post请求
        HttpResult result = HttpClient.postJsonWithCharset(ApiUrls.getNSReportAntiAddictExecute(), json.toString(), "UTF-8");
        // The result goes back through the handler, so the reply is logged on the handler's thread
        // and not on this worker.
        handler.post(new AntiAddictReportResponseRunnable(this, result));
    }
}
