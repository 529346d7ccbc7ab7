/*
 * Handles the answer from the privacy policy prompt. "0" saves the policy versions and moves on to
 * the permission check; any other answer only logs an error.
 */
package com.tordetix.nsdk;

import android.content.Context;

import com.tordetix.nsdk.privacy.PoliciesBean;
import com.tordetix.nsdk.privacy.ResultCallback;

class VersionCheckCallback implements ResultCallback {

    final NSdk sdk;

    VersionCheckCallback(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void onResult(String string) {
        if (string.equals("0")) {
            sdk.statsEditor = sdk.appContext.getSharedPreferences("versionfile",
                    Context.MODE_PRIVATE).edit();
            // Writes the overall version, stats 0, and one entry per policy keyed by its id into
            // the versionfile preferences. These are committed synchronously before
            // checkPermissionTag runs.
            sdk.statsEditor.putString("version", sdk.policyVersion);
            sdk.statsEditor.putString("stats", "0");
            for (int j = 0; j < sdk.policiesList.size(); j++) {
                PoliciesBean policies = (PoliciesBean) sdk.policiesList.get(j);
                sdk.statsEditor.putString(String.valueOf(policies.getId()), policies.getVersion());
            }
            sdk.statsEditor.commit();
            sdk.checkPermissionTag(sdk.currentActivity);
        } else {
            sdk.logger.error("点击取消按钮：初始化失败:");
        }
    }
}
