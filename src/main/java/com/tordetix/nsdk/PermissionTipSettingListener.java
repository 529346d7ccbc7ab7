/*
 * Settings button of the permission tip dialog. It opens this app's details page in system
 * settings; the owner and the activity come from the constructor.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限提示框的“设置”：打开应用详情设置页，返回时以请求码1111回到onActivityResult
 */
class PermissionTipSettingListener implements DialogInterface.OnClickListener {
    final NSdk sdk;
    final Activity activity;

    PermissionTipSettingListener(NSdk owner, Activity context) {
        sdk = owner;
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On the app details screen the user can grant the missing permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Started for a result, so the activity's onActivityResult receives request code 1111 when
        // the user returns.
        activity.startActivityForResult(intent, 1111);
    }
}
