/*
 * Background thread that posts the reload request body to the reload-code URL and hands the
 * HttpResult to a ReloadCodeResponseHandler on handler's thread, where the dialog is updated or
 * closed.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class ReloadCodeThread extends Thread {
    final NSdk sdk;
    final JSONObject requestBody;
    final Handler handler;

    ReloadCodeThread(NSdk owner, JSONObject body, Handler uiHandler) {
        sdk = owner;
        requestBody = body;
        handler = uiHandler;
    }

    @Override
    public void run() {
        HttpResult response = HttpClient.postJson(ApiUrls.getReloadCode(), requestBody.toString());
        handler.post(new ReloadCodeResponseHandler(this, response));

    }
}
