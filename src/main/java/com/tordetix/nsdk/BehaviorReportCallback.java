/*
 * Runs on the handler thread after the POST in BehaviorReportTask has finished, and turns its
 * HttpResult into one listener callback. It sends 67 when the HTTP code is 200 and the JSON body's
 * status is "0". It sends 68 when the status differs, when the body cannot be parsed, or when the
 * HTTP code is not 200.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

// 数据上报回调
class BehaviorReportCallback implements Runnable {
    final BehaviorReportTask task;
    final HttpResult result;

    BehaviorReportCallback(BehaviorReportTask task, HttpResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Only a 200 response body is parsed; for any other code the raw message goes into the 68
        // callback text.
        if (result.code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(result.message);
                // getString throws JSONException when status is absent, so such a body reaches the
                // catch branch and reports 68.
                String status = jsonObject.getString("status");
                task.sdk.logger.infoAndRecord("report game behavior data callback -- " + jsonObject.toString());
                if ("0".equals(status)) {
                    // 上报成功
                    task.listener.callback(67,
                            jsonObject.optString("msg"));
                } else {
                    // 上报失败
                    task.listener.callback(68,
                            jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // json解析失败
                task.sdk.logger.error("reportGameBehaviorData-->JSONException 解析失败：ret.message -- " + result.message);
                // The unparsed body is prefixed and forwarded so the listener still sees what the
                // server sent.
                task.listener.callback(68, "解析异常：" + result.message);
                e.printStackTrace();
            }
        } else { // http响应状态不为200
            task.sdk.logger.infoAndRecord("reportGameBehaviorData-->网络响应状态码： " + result.code + "响应信息：" + result.message);
            task.listener.callback(68, "request failed：" + result.message);
        }
    }
}
