/*
 * Background thread that posts the verification-code body to the submit URL and hands the
 * HttpResult to a SubmitVerifyCodeResponseHandler on handler's thread, where the dialog and login
 * listener are updated.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class SubmitVerifyCodeThread extends Thread {
    final NSdk sdk;
    final JSONObject requestBody;
    final Handler handler;

    SubmitVerifyCodeThread(NSdk owner, JSONObject body, Handler uiHandler) {
        sdk = owner;
        requestBody = body;
        handler = uiHandler;
    }

    @Override
    public void run() {
        HttpResult response = HttpClient.postJson(ApiUrls.getSubmitVerifyCode(), requestBody.toString());
        handler.post(new SubmitVerifyCodeResponseHandler(this, response));
    }
}
