package com.tordetix.nsdk;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Requests only requiredPermissions[2] (read storage) with request code 100, so the array must hold at
 * least three entries.
 */
class PermissionClickListener implements DialogInterface.OnClickListener {

    final NSdk sdk;
    final Activity activity;

    PermissionClickListener(NSdk nsdk, Activity act) {
        sdk = nsdk;
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 用户点击确认按钮时，启动PermissionsActivity请求权限
        String requestPermission[] = {sdk.requiredPermissions[2]};
        PermissionsActivity.startActivityForResult(activity, 100,
                requestPermission);
    }
}
