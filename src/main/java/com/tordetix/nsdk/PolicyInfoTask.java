/*
 * Handles the policy-info reply. On status YHGP_000 with a policyInfo object, it opens
 * PersonalWebViewActivity with the policy's name, url and returnIcon and reports code 69 to the
 * directory listener. A request error is only logged and reaches no listener.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;

import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONObject;

class PolicyInfoTask extends BaseTask {
    final NSdk sdk;

    PolicyInfoTask(NSdk owner, Activity context, String url) {
        super(context, url);
        sdk = owner;
    }

    /**
     * 处理发送数据时出现错误的情况
     */
    @Override
    protected void onError(String error) {
        sdk.logger.infoAndRecord("在发送数据时出现错误的情况处理:" + error);
    }

    /**
     * 处理返回的结果
     */
    @Override
    protected void onSuccess(JSONObject message) {
        sdk.logger.infoAndRecord("处理返回的数据:" + message);
        // optString gives empty strings, so a missing status or field counts as empty rather than
        // throwing.
        String status = message.optString("status");
        JSONObject policyInfo = message.optJSONObject("policyInfo");
        if (status.equals("YHGP_000") && policyInfo != null) {
            String name = policyInfo.optString("name");
            String url = policyInfo.optString("url");
            String returnIcon = policyInfo.optString("returnIcon");

            // If any of the three fields is empty, the listener still receives 69, but with a
            // failure message, and no activity is opened.
            if (name.isEmpty() || name == null || url.isEmpty() || url == null || returnIcon.isEmpty() || returnIcon == null) {
                sdk.directoryListener.callback(69, "数据请求失败,数据为空");
            } else {
                sdk.logger.infoAndRecord("name:" + name + "------url:" + url + "--------returnIcon:" + returnIcon);

                // The activity is started from the application context rather than an activity.
                Intent intent = new Intent(sdk.appContext, PersonalWebViewActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("url", url);
                intent.putExtra("returnIcon", returnIcon);

                sdk.appContext.startActivity(intent);
                sdk.directoryListener.callback(69, "数据请求成功");
            }
        } else {
            // Code 70 covers any status other than "YHGP_000", and a "YHGP_000" without policyInfo.
            sdk.directoryListener.callback(70, "数据请求失败");
        }
    }
}
