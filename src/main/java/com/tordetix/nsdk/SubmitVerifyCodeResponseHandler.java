/*
 * Handles the reply to a submitted verification code. YHJY_000 reports login success 20 with the
 * reply's userId, sid and optional ext, then closes the dialog. YHJY_002 keeps the dialog open and
 * logs the server message from the UI thread, with no listener callback, so another code can be
 * submitted. Any other status closes the dialog and reports failure 21.
 */
package com.tordetix.nsdk;

import android.util.Log;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

class SubmitVerifyCodeResponseHandler implements Runnable {
    final SubmitVerifyCodeThread task;
    final HttpResult response;

    SubmitVerifyCodeResponseHandler(SubmitVerifyCodeThread worker, HttpResult httpResult) {
        task = worker;
        response = httpResult;
    }

    @Override
    public void run() {
        try {
            JSONObject result = new JSONObject(response.message);
            String resultStatus = result.getString("status");
            // msg is read on every path, so a reply without it throws and fails the login with 21,
            // even on YHJY_000.
            String msg = result.getString("msg");
            if ("YHJY_000".equals(resultStatus)) {
                Log.e("TAG", "run:登录成功，验证码窗口关闭 ");
                // The success callback fires before the dialog closes. If userId or sid is
                // missing, getString throws and the catch fails the login with 21.
                task.sdk.loginListener.callback(20, new NSLoginResult(
                        result.getString("userId"), result.getString("sid"), result.optString("ext"), "登陆成功", true));
                task.sdk.validateCodeDialog.dismiss();
            } else if ("YHJY_002".equals(resultStatus)) {
                task.sdk.currentActivity.runOnUiThread(new ShowErrorRunnable(this, msg));
            } else {
                // The HTTP code is only logged; the outcome is decided by the JSON status alone.
                task.sdk.logger.debug("submitVerificationCode-->网络响应状态码： " + response.code + "响应信息：" + response.message);
                task.sdk.validateCodeDialog.dismiss();
                task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
            }
        } catch (Exception e) {
            // A parse failure closes the dialog and fails with 21.
            e.printStackTrace();
            task.sdk.validateCodeDialog.dismiss();
            task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
        }
    }
}
