/*
 * Background thread that posts the JSON login body to the account login URL and hands the
 * HttpResult to a LoginResponseHandler on handler's thread.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class LoginRequestThread extends Thread {
    final NSdk sdk;
    final JSONObject requestBody;
    final Handler handler;
    /**
     * The verification-code actions read this result's sid later, so it must carry the sid of the
     * session being logged in.
     */
    final NSLoginResult result;

    LoginRequestThread(NSdk owner, JSONObject body, Handler uiHandler, NSLoginResult loginResult) {
        super();
        sdk = owner;
        requestBody = body;
        handler = uiHandler;
        result = loginResult;
    }

    @Override
    public void run() {
        HttpResult response = HttpClient.postJson(ApiUrls.getNSAccountLogin(), requestBody.toString());
        handler.post(new LoginResponseHandler(this, response));
    }
}
