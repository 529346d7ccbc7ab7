package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;

import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONObject;

/**
 * Opens the policy page in PersonalWebViewActivity when the reply carries a name, url and
 * returnIcon.
 */
class PolicyInfoCallback extends BaseTask {
    final NSdk sdk;

    PolicyInfoCallback(NSdk owner, Activity context, String tip) {
        super(context, tip);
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
        String messageResp = message.optString("status");
        JSONObject configParams = message.optJSONObject("policyInfo");
        if (messageResp.equals("YHGP_000") && configParams != null) {
            String notifiCommitStatus = configParams.optString("name");
            String os = configParams.optString("url");
            String osType = configParams.optString("returnIcon");

            if (notifiCommitStatus.isEmpty() || notifiCommitStatus == null || os.isEmpty() || os == null || osType.isEmpty() || osType == null) {
                // Code 69 is used both here and on success, so listeners must read the message
                // text to tell the two apart.
                sdk.directoryListener.callback(69, "数据请求失败,数据为空");
            } else {
                sdk.logger.infoAndRecord("name:" + notifiCommitStatus + "------url:" + os + "--------returnIcon:" + osType);

                Intent intent1 = new Intent(sdk.appContext, PersonalWebViewActivity.class);
                intent1.putExtra("name", notifiCommitStatus);
                intent1.putExtra("url", os);
                intent1.putExtra("returnIcon", osType);

                sdk.appContext.startActivity(intent1);
                sdk.directoryListener.callback(69, "数据请求成功");
            }
        } else {
            // Code 70 covers any status other than "YHGP_000", and a "YHGP_000" without policyInfo.
            sdk.directoryListener.callback(70, "数据请求失败");
        }
    }
}
