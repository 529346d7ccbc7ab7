/*
 * Turns the head-image server's reply into a call on the image picker's listener. Code 0 is sent
 * when the JSON has code "1" and a non-empty content, after the image id and url are added to the
 * shared params. Code 1 is sent for any other reply, any parse error and any HTTP failure. The
 * UploadTask constructor sets task and params before a request can be made.
 */
package com.welvaren.base.plugin.base.extension.image;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONObject;

class UploadTaskCallback extends HttpCallback {

    UploadTask task;

    SsjjHaiWaiParams params;

    @Override
    public void onSuccess(HttpResponse aResponse) {
        String response = aResponse.getBody();
        try {
            JSONObject res = new JSONObject(response);
            String code = res.getString("code");
            // content is itself a JSON string that is parsed again to read user_img_id and url. A
            // missing key throws and ends in the catch as a failure.
            if ("1".equals(code) && !"".equals(res.getString("content"))) {
                String content = res.getString("content");
                JSONObject json = new JSONObject(content);
                String id = json.getString("user_img_id");
                String url = json.getString("url");
                // These are added to the params object the task was built with, so the listener
                // reads hw_param_imageId and hw_param_imageUrl from there.
                params.add("hw_param_imageId", id);
                params.add("hw_param_imageUrl", url);
                Ut.logBaseI("ssjjImg", "url = " + url);
                // The listener is optional. When none is set, the params are still updated but no
                // one is told.
                if (task.mImagePicker.getPickerListener() != null) {
                    task.mImagePicker.getPickerListener().onCallback(0, response, params);
                }
            } else {
                if (task.mImagePicker.getPickerListener() != null) {
                    task.mImagePicker.getPickerListener().onCallback(1, response, params);
                }
            }
        } catch (Exception e) {
            // On a parse error the listener receives the exception message instead of the raw
            // response body.
            if (task.mImagePicker.getPickerListener() != null) {
                task.mImagePicker.getPickerListener().onCallback(1, e.getMessage(),
                    params);
            }
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (task.mImagePicker.getPickerListener() != null) {
            task.mImagePicker.getPickerListener().onCallback(1, error.getMessage(), params);
        }
    }
}
