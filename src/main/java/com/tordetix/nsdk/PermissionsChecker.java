/*
 * Reports whether any of a set of runtime permissions is denied, checking each against the
 * application context stored at construction.
 */
package com.tordetix.nsdk;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查运行时权限
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the one passed in, so the checker does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 是否缺少其中任一权限
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        // An empty argument list reaches here and counts as lacking nothing.
        return false;
    }
}
