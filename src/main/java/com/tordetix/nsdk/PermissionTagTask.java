/*
 * Handles the permission-tag check reply and decides whether to start SDK init directly or to open
 * the permission screen first. A status of exactly "true" sets debugMode and inits. Any other
 * status clears debugMode and, on Android 6.0 and up with required permissions missing, opens
 * PermissionsActivity unless the last request was under 48 hours ago. A request error also inits
 * and sets debugMode.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.PreferenceStore;
import com.tordetix.nsdk.tool.SharedPrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionTagTask extends BaseTask {
    final NSdk sdk;
    final Activity activity;

    PermissionTagTask(NSdk owner, Activity context, String url, Activity activity) {
        super(context, url);
        sdk = owner;
        this.activity = activity;
    }

    /**
     * 处理发送数据时出现错误的情况
     */
    @Override
    protected void onError(String error) {
        // Init runs even when the check fails, so a failed request still leads to sdkInit.
        sdk.sdkInit(activity);
        NSdk.debugMode = true;
        sdk.logger.error("checkPermissionTag-->onHandleError： " + error);
    }

    /**
     * 处理返回的结果
     */
    @Override
    protected void onSuccess(JSONObject message) throws JSONException {
        sdk.logger.infoAndRecord("checkPermissionTag->message===" + message);
        String messageState = message.optString("status");
        // An empty or missing status takes the same path as any value other than "true".
        if (TextUtils.isEmpty(messageState) || !"true".equals(messageState)) {
            NSdk.debugMode = false;
            sdk.permissionsChecker = new PermissionsChecker(activity);
            Log.e("TAG", "onHandleResult: 检查权限");
            // 6.0 才有运行时权限申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdk.permissionsChecker.lacksPermissions(sdk.requiredPermissions)) {
                PreferenceStore pStore = new SharedPrefsStore(activity);
                long diff = System.currentTimeMillis() - pStore.getPermissionTime();
                // 距上次申请权限的小时数
                long hours = diff / (1000 * 60 * 60);
                // 从未申请过或已超过 48 小时，才再次打开权限界面
                if (pStore.getPermissionTime() == 0 || hours >= 48) {
                    // The request code is 100, and sdkInit is not called on this path.
                    PermissionsActivity.startActivityForResult(activity, 100, sdk.requiredPermissions);
                } else {
                    sdk.sdkInit(activity);
                }
            } else {
                sdk.sdkInit(activity);
            }
        } else {
            sdk.sdkInit(activity);
            NSdk.debugMode = true;
        }
    }
}
