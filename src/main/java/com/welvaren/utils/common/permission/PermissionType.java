package com.welvaren.utils.common.permission;

import android.os.Build;

/** The permission groups the welvaren plugins ask for, as this Android version names them. */
public enum PermissionType {
    IMAGE;

    public String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
