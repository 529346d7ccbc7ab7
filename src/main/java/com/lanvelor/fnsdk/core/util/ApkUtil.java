/*
 * Reads app and device facts as text, with "" standing in where a value is missing.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

public class ApkUtil {

    /** The app's versionName; "" when it has none. */
    public static String getAppVersion(Context context) {
        // A failed package lookup, such as a name not found, yields "" instead of an exception.
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
