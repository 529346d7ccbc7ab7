/*
 * Checks for a login notice before login goes on. BaseTask delivers the request outcome to onError
 * or onSuccess. Those either continue the login through doNsdkLogin, using the values captured at
 * construction, or show the notice in a dialog.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onError, YHGG_000 and YHGG_002 continue to doNsdkLogin with the saved login code, result and state.
 * YHGG_001 and unknown codes do not call it, even when the notice is empty.
 */
class NoticeQueryTask extends BaseTask {

    final NSdk sdk;
    /**
     * loginCode, loginResult and sdkState are kept only to be passed unchanged to doNsdkLogin once
     * the notice step is over.
     */
    final int loginCode;
    final NSLoginResult loginResult;
    final SDKState sdkState;

    NoticeQueryTask(NSdk nsdk, Activity context, String url, int loginCode, NSLoginResult loginResult, SDKState state) {
        super(context, url);
        sdk = nsdk;
        this.loginCode = loginCode;
        this.loginResult = loginResult;
        sdkState = state;
    }

    @Override
    protected void onError(String error) {
        sdk.logger.error("showNotice-->onHandleError： " + error);
        sdk.doNsdkLogin(loginCode, loginResult, sdkState);
    }

    @Override
    protected void onSuccess(JSONObject message) throws JSONException {
        sdk.logger.infoAndRecord("showNotice->message=" + message);
        String code = message.optString("code");
        if ("YHGG_000".equals(code)) {
            // 登陆前公告检测完成，无公告！
            sdk.logger.infoAndRecord("登录公告检测完毕，无公告！");
            sdk.doNsdkLogin(loginCode, loginResult, sdkState);
        } else if ("YHGG_001".equals(code)) {
            // 显示公告
            if (message.has("data")) {
                String noticeContent = message.optString("data");
                if (!TextUtils.isEmpty(noticeContent)) {
                    // The dialog is built on the sdk's loginActivity, not the task's context, and
                    // 3 is passed as AlertDialog.Builder's theme argument.
                    AlertDialog.Builder builder = new AlertDialog.Builder(sdk.loginActivity, 3);
                    //设置对话框内的文本
                    builder.setMessage(noticeContent);
                    //对话框标题
                    builder.setTitle("公告提示");
                    //确定按钮被点击后
                    builder.setPositiveButton("确认", new DismissClickListener(this));
                    // The dialog is not cancelable, so back or an outside touch does not close it;
                    // only the confirm button does.
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    sdk.logger.infoAndRecord("登录公告内容为空！");
                }
            }
        } else if ("YHGG_002".equals(code)) {
            sdk.logger.infoAndRecord("获取公告发生错误");
            sdk.doNsdkLogin(loginCode, loginResult, sdkState);
        }
    }
}
