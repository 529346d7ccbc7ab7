/*
 * Handles the reply to an anti-addiction report, which AntiAddictReportThread posts to its
 * handler. On HTTP 200 it parses the body as JSON and logs the status and msg fields. Any other
 * code is logged with the raw message.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

class AntiAddictReportResponseRunnable implements Runnable {

    final AntiAddictReportThread worker;
    final HttpResult response;

    AntiAddictReportResponseRunnable(AntiAddictReportThread thread, HttpResult resp) {
        worker = thread;
        response = resp;
    }

    @Override
    public void run() {
        if (response.code == 200) {
            try {
                // A body that is not JSON throws JSONException, which is only logged; the status
                // is logged and not acted on.
                JSONObject retJson = new JSONObject(response.message);
                String revStatus = retJson.optString("status");
                worker.sdk.logger.infoAndRecord("reportNSExecute call back result，status：" + revStatus +
                        "  ，message：" + retJson.optString("msg"));

            } catch (JSONException e) {
                worker.sdk.logger.error("reportNSExecute-->JSONException 解析失败：ret.message -- " + response.message);
                e.printStackTrace();
            }
        } else {
            worker.sdk.logger.infoAndRecord("reportNSExecute-->网络响应状态码： " + response.code + "响应信息：" + response.message);
        }
    }
}
