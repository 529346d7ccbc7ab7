/*
 * Background thread that posts the JSON log payload as UTF-8 to the log address from ApiUrls. It
 * then hands the HttpResult to LogSubmitCallback on the given handler, so the blocking network
 * call stays off the handler's thread.
 */
package com.tordetix.nsdk.tool;

import android.os.Handler;

import com.tordetix.nsdk.ApiUrls;

import org.json.JSONObject;

final class LogSubmitThread extends Thread {
    final JSONObject json;
    final Handler handler;

    LogSubmitThread(final JSONObject json, final Handler handler) {
        this.json = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResult response = HttpClient.postJsonWithCharset(ApiUrls.getLogUrl(), json.toString(), "UTF-8");

        // report the result on the handler's thread
        this.handler.post(new LogSubmitCallback(this, response));
    }
}
