/*
 * FileProvider subclass for the SDK, with an authority built from the app's package name.
 */
package com.tordetix.nsdk;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 安装更新包用的FileProvider，authority为“包名.nsdk.fileprovider”（与清单一致）
 */
public class NSDKFileProvider extends FileProvider {
    public static String getFileProviderName(Context context) {
        // For example, package com.a gives "com.a.nsdk.fileprovider".
        return context.getPackageName() + ".nsdk.fileprovider";
    }
}
