/*
 * Background thread that uploads the image at the path stored under imagePath in
 * sdk.commonEventParams to url, then posts the result to handler as an ImageUploadCallback. That
 * callback reads params, pid and callbackCode back from this thread to build its report.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import java.util.HashMap;

import com.tordetix.nsdk.tool.HttpClient;
import com.tordetix.nsdk.tool.HttpResult;

class ImageUploadThread extends Thread {
    final NSdk sdk;
    final String url;
    final Handler handler;
    final HashMap params;
    final String pid;
    final int callbackCode;

    ImageUploadThread(NSdk owner, String endpoint, Handler uiHandler, HashMap parameters, String pictureId, int code) {
        super();
        sdk = owner;
        url = endpoint;
        handler = uiHandler;
        params = parameters;
        pid = pictureId;
        callbackCode = code;
    }

    @Override
    public void run() {
        HttpResult response = HttpClient.uploadImage(url, (String) sdk.commonEventParams.get("imagePath"));
        handler.post(new ImageUploadCallback(this, response));
    }
}
