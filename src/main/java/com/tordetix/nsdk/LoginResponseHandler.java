/*
 * Interprets the account-login reply on the handler's thread. HTTP 200 with status YYLG_000 and
 * validate 0 reports success code 20 with userId, sid and optional ext. A nonzero validate instead
 * builds a ValidateCodeDialog showing the returned code and wires refresh, submit and cancel
 * actions that continue the login. Any other status, any other HTTP code or a JSON error reports
 * failure code 21. The dialog is stored in sdk.validateCodeDialog, where the follow-up handlers
 * update and dismiss it.
 */
package com.tordetix.nsdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.privacy.DisplayUtil;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements Runnable {
    final LoginRequestThread task;
    final HttpResult response;

    LoginResponseHandler(LoginRequestThread worker, HttpResult httpResult) {
        task = worker;
        response = httpResult;
    }

    @Override
    public void run() {
        Log.e("TAG", "run:back  code------> " + response.code);
        // Only HTTP 200 is parsed. For example, a 500 goes straight to the debug log and failure
        // 21.
        if (response.code == 200) {
            try {
                JSONObject data = new JSONObject(response.message);
                String resultStatus = data.getString("status");
                Log.e("TAG", "run:back  status------> " + resultStatus);
                // getString throws when msg is missing, so even a YYLG_000 reply without msg ends
                // in the JSONException branch with failure 21.
                String message = data.getString("msg");
                if ("YYLG_000".equals(resultStatus)) {
                    // getInt throws when validate is absent or not numeric, which also lands in
                    // the catch.
                    int need = data.getInt("validate");
                    Log.e("TAG", "run:validate----》 " + need);
                    if (need == 0) {
                        task.sdk.loginListener.callback(20, new NSLoginResult(
                                data.getString("userId"), data.getString("sid"), data.optString("ext"), "登陆成功", true));
                    } else {
                        Log.e("TAG", "run: " + data.getString("validateCode"));

                        // The dialog is kept on the SDK so the reload and submit handlers can
                        // reach it. Each action gets this handler and the reply, so it can read
                        // userId from the reply and sid from the original login result.
                        task.sdk.validateCodeDialog = new ValidateCodeDialog(task.sdk.currentActivity, data.getString("validateCode"));
                        task.sdk.validateCodeDialog.setRefreshListener(new ReloadCodeAction(this, data));
                        task.sdk.validateCodeDialog.setSubmitListener(new SubmitCodeAction(this, data));
                        task.sdk.validateCodeDialog.setCancelListener(new CancelValidateAction(this));
                        // The dialog's window: the layout size is applied through it after
                        // show().
                        Window window = task.sdk.validateCodeDialog.getWindow();
                        // Clearing the dim flag leaves the content behind the dialog undimmed.
                        task.sdk.validateCodeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        task.sdk.validateCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        task.sdk.validateCodeDialog.setCancelable(false);
                        // White rounded background: a 1 dp white stroke and 15 dp corners,
                        // converted to pixels for the current activity's density.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setStroke(DisplayUtil.dp2px(task.sdk.currentActivity, 1.0f), Color.parseColor("#ffffff"));
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(DisplayUtil.dp2px(task.sdk.currentActivity, 15.0f));
                        gradientDrawable.setColor(Color.parseColor("#ffffffff"));
                        task.sdk.validateCodeDialog.getWindow().setBackgroundDrawable(gradientDrawable);
                        task.sdk.validateCodeDialog.show();
                        // Width and height are both 300 dp, converted to pixels.
                        window.setLayout(DisplayUtil.dp2px(task.sdk.currentActivity, 300.0f), DisplayUtil.dp2px(task.sdk.currentActivity, 300.0f));

                    }
                } else {
                    // On any status other than YYLG_000, the server msg goes to
                    // ShowMessageRunnable on the UI thread, which logs it, and failure 21 follows.
                    task.sdk.currentActivity.runOnUiThread(new ShowMessageRunnable(this, message));
                    task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
                }
            } catch (JSONException e) {
                task.sdk.logger.error("doNsdkLogin-->JSONException 解析失败：" + "ret.message" + response.message);
                task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
                e.printStackTrace();
            }
        } else {
            task.sdk.logger.debug("doNsdkLogin-->网络响应状态码： " + response.code + "响应信息：" + response.message);
            task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
        }
    }
}
