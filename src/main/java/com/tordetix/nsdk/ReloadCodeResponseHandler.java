/*
 * Handles the reload-code reply on the handler's thread. Status YYLG_000 hands the reply to
 * ValidateCodeRunnable on the UI thread, which shows the new code in the open dialog. Any other
 * status closes the dialog and reports login failure 21.
 */
package com.tordetix.nsdk;

import android.util.Log;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class ReloadCodeResponseHandler implements Runnable {
    final ReloadCodeThread task;
    final HttpResult response;

    ReloadCodeResponseHandler(ReloadCodeThread worker, HttpResult httpResult) {
        task = worker;
        response = httpResult;
    }

    @Override
    public void run() {
        try {
            // getString throws when "status" or "msg" is absent. Such a reply, like a network
            // failure, closes the dialog and fails with 21.
            JSONObject result = new JSONObject(response.message);
            String resultStatus = result.getString("status");
            String msg = result.getString("msg");
            if ("YYLG_000".equals(resultStatus)) {
                Log.e("TAG", "run:验证码刷新成功");
                // The runnable receives the parsed reply, so it reads validateCode from the same
                // JSON object.
                task.sdk.currentActivity.runOnUiThread(new ValidateCodeRunnable(this, result));
            } else {
                // The HTTP code is only logged here; the outcome is decided by the JSON status
                // alone.
                task.sdk.logger.debug("ReloadeCode-->网络响应状态码： " + response.code + "响应信息：" + response.message);
                task.sdk.validateCodeDialog.dismiss();
                task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.sdk.validateCodeDialog.dismiss();
            task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
        }
    }
}
