/*
 * Requests a payment page address through BaseTask. A reply with status 0 stores the url on the
 * channel and opens it in NsdkH5WebView; any other status, or a transport error, reports code 31
 * with the server msg or the error text.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.tordetix.nsdk.NsdkH5WebView;
import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求H5支付页地址，成功后用NsdkH5WebView打开；失败回调支付失败31
 */
class H5UrlTask extends BaseTask {
    final BaseChannel channel;
    final Activity activity;

    /**
     * The context goes to BaseTask, while the separate activity is the one used to start the web
     * page.
     */
    H5UrlTask(final BaseChannel channel, final Activity context, final String url, final Activity activity) {
        super(context, url);
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    protected void onError(final String message) {
        this.channel.nsdk.onPayCallback(31, message);
    }

    @Override
    protected void onSuccess(final JSONObject jsonObject) throws JSONException {
        // getInt throws JSONException if status is missing or not numeric; onSuccess declares that
        // exception, so BaseTask receives it.
        if (jsonObject.getInt("status") != 0) {
            this.channel.nsdk.onPayCallback(31, jsonObject.optString("msg"));
            return;
        }
        // Stored on the channel before the page is launched, so the channel keeps the latest page
        // address.
        this.channel.h5Url = jsonObject.getString("url");
        final Intent intent = new Intent(this.activity, NsdkH5WebView.class);
        intent.putExtra("url", this.channel.h5Url);
        this.activity.startActivity(intent);
    }
}
