/*
 * Runs on the handler thread after the POST in RealNameSaveTask and reports to
 * sdk.realNameSaveListener. It sends code 64 when the HTTP code is 200 and status is "0", and code
 * 65 otherwise. Success and server failure both carry status, adult, age and msg from the body.
 * Parse failures and non-200 responses send 65 with null status and adult, age 0 and a fixed
 * failure message.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSRealNameSaveResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

// 实名认证保存回调
class RealNameSaveCallback implements Runnable {
    final RealNameSaveTask task;
    final HttpResult result;

    RealNameSaveCallback(RealNameSaveTask task, HttpResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(result.message);
                // status is required; if it is missing, control jumps to the catch.
                String status = jsonObject.getString("status");
                // adult and msg are required too, so a status "0" body without either still
                // reports 65 through the catch. A missing age becomes 0 through optInt.
                if ("0".equals(status)) {
                    // 保存成功
                    task.sdk.realNameSaveListener.callback(
                            64,
                            new NSRealNameSaveResult(jsonObject.getString("status"), jsonObject.getString("adult"),
                                    jsonObject.optInt("age"),
                                    jsonObject.getString("msg")));
                } else {
                    // 保存失败
                    task.sdk.realNameSaveListener.callback(
                            65,
                            new NSRealNameSaveResult(jsonObject.getString("status"), jsonObject.getString("adult"),
                                    jsonObject.optInt("age"), jsonObject.getString("msg")));
                }
            } catch (JSONException e) {
                task.sdk.logger.error("saveNsdkRealName-->JSONException 解析失败：ret.message -- " + result.message);
                task.sdk.realNameSaveListener.callback(
                        65,
                        new NSRealNameSaveResult(null, null, 0, "保存实名认证信息失败"));
                e.printStackTrace();
            }
        } else {
            // Non-200 responses are logged only at debug level, while parse failures are logged as
            // errors.
            task.sdk.logger.debug("saveNsdkRealName-->网络响应状态码： " + result.code + "响应信息：" + result.message);
            task.sdk.realNameSaveListener.callback(
                    65,
                    new NSRealNameSaveResult(null, null, 0, "保存实名认证信息失败"));
        }
    }
}
