/*
 * Helper activity that requests the runtime permissions passed in its intent and returns the
 * outcome to its starter as the result code. It returns PERMISSIONS_GRANTED when all permissions
 * are already held or are granted, and PERMISSIONS_DENIED when any is refused. It must be started
 * through the static startActivityForResult so the permission extra is present; otherwise onCreate
 * throws. onResume runs the check and the system permission callback finishes the activity. A
 * non-cancelable dialog can send the user to the app details settings, and onActivityResult
 * relaunches the app on return.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * 权限申请的Activity
 */
public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Result codes the starting activity receives in its onActivityResult.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 200; // 权限拒绝
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private static final String EXTRA_PERMISSIONS =
            "me.example.permission.extra_permission"; // 权限参数
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker; // 权限检测器
    /**
     * When false, one onResume skips the check and sets the flag again.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测

    NSdkApplication application = NSdkApplication.getInstance();

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Context context, int requestCode, String[] permissions) {
        Intent starter = new Intent(context, PermissionsActivity.class);
        starter.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult((Activity) context, starter, requestCode, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加到Activity管理
        if (!application.isExitList(this)) {
            application.addActivity(this);
        }

        // 检查是否携带了权限参数
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // When nothing is missing, no system dialog appears and the activity finishes at once
            // with PERMISSIONS_GRANTED.
            if (mChecker.lacksPermissions(permissions)) {
                // 申请权限
                requestPermissions(permissions);
            } else {
                // 全部权限均已获取
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // requestCode is not checked. One denied entry is enough to return PERMISSIONS_DENIED,
            // and an empty grantResults array counts as all granted.
            if (!hasAllPermissionsGranted(grantResults)) {
                // 用户拒绝授权，返回拒绝结果
                setResult(PERMISSIONS_DENIED);
                finish();
            } else {
                isRequireCheck = true;
                allPermissionsGranted();
            }
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog(String per) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帮助");
        String message = "为保证游戏正常运行，请点击“设置”-“权限管理”-打开所需权限：" + per;
        builder.setMessage(message);

        // 拒绝, 退出应用
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Not cancelable, so the user must choose a button. "Exit" returns PERMISSIONS_DENIED, and
        // "Settings" opens the app details page.
        builder.setCancelable(false);
        builder.show();
    }

    // 启动应用的设置
    final void startAppSettings() {
        // The package: URI points at this app's own details page. Request code 1111 is what
        // onActivityResult matches on return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivityForResult(intent, 1111);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 是否拥有全部权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings, the app's launch intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP; this activity itself is not finished here.
        if (requestCode == 1111) {
            // 重启应用
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
