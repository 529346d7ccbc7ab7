/*
 * Checks whether a forced update is needed before login. onSuccess stores the data reception URL
 * and the closed game ids on the sdk. It then either continues to startToLogin or fills
 * sdk.updateInfo and shows the update dialog. onError also continues to startToLogin.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.download.DownloadHelper;
import com.tordetix.nsdk.download.UpdateDialogs;
import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask extends BaseTask {

    final NSdk sdk;
    final Activity activity;

    UpdateCheckTask(NSdk nsdk, Activity context, String url, Activity act) {
        super(context, url);
        sdk = nsdk;
        activity = act;
    }

    @Override
    protected void onError(String error) {
        sdk.logger.error("doNsdkCheckUpdate-->onHandleError： " + error);
        sdk.startToLogin();
    }

    @Override
    protected void onSuccess(JSONObject message) throws JSONException {
        sdk.logger.infoAndRecord("checkUpdate->message===" + message);
        ApiUrls.data_reception_url = message.optString("url");
        String gameIds = message.optString("closeGames");
        if (!TextUtils.isEmpty(gameIds)) {
            // closeGames is a pipe-separated id list, so 1|2 gives the two entries 1 and 2.
            sdk.dataSdkAppIds = gameIds.split("\\|");

        } else {
            // With no list, the single placeholder entry not_closeGames is stored, so
            // dataSdkAppIds always holds at least one entry after this.
            sdk.dataSdkAppIds = "not_closeGames".split("\\|");
        }
        String code = message.optString("code");
        if ("YHQG_001".equals(code)) {
            // 不需要自动更新
            sdk.logger.infoAndRecord("强更检测完毕，无强更！");
            sdk.startToLogin();
        } else if ("YHQG_000".equals(code)) {
            // A YHQG_000 reply without a data object is treated as no update, and login continues.
            if (!message.has("data") || message.optJSONObject("data") == null) {
                sdk.startToLogin();
                return;
            }
            JSONObject data = message.optJSONObject("data");
            sdk.updateInfo = new NSUpdateInfo();
            sdk.updateInfo.verName = data.optString("versionName");
            sdk.updateInfo.pkgName = data.optString("packageName");
            sdk.updateInfo.pkgSize = data.optString("packageSize");
            sdk.updateInfo.updateInfos = data.optString("updateInfo");
            sdk.updateInfo.downloadUrl = data.optString("downloadUrl");
            sdk.updateInfo.setVerCode(data.optString("versionCode"));
            sdk.updateInfo.setPkgMd5(data.optString("packageMd5"));
            sdk.updateInfo.setChannelId(sdk.sdkInfo.channelId);
            // The APK file name is built from the app id, the sdk's channel id and the download
            // URL.
            String apkName = DownloadHelper.buildApkFileName(
                    ApiUrls.appinfo.appId + "", sdk.sdkInfo.channelId + "", sdk.updateInfo.downloadUrl);
            sdk.updateInfo.setApkName(apkName);
            // Login is not continued on this path; only the dialog is shown. Any other code,
            // including an empty one, neither logs in nor shows a dialog.
            UpdateDialogs.getInstance().showUpdateDialog(activity, sdk.updateInfo);

        }
    }
}
