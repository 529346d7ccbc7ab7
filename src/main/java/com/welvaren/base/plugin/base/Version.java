/*
 * Returns three version strings: a fixed base-function version, and two strings looked up by class
 * and field name through Ut.getStaticStringField, each kept in a static field once the lookup
 * yields a non-empty value.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
    private static final String BASE_FUNCTION_VERSION = "1.0.7.7";
    private static String sSdkShellVersion = "";

    private static String sSdkVersion = "";

    /**
     * 获取平台版本号字符串
     *
     * @return String
     */
    public static String getPlatSdkVersion() {
        // An empty result is not kept, so a later call repeats the lookup until it gets a value.
        if (Ut.isStringEmpty(sSdkVersion))
            sSdkVersion = Ut.getStaticStringField(
                    "com.welvaren.plugin.base.Version", "SDK_VERSION", "");
        return sSdkVersion;
    }

    /**
     * 获取 Sdk Shell 的版本
     */
    public static String getSdkShellVersion() {
        if (Ut.isStringEmpty(sSdkShellVersion)) {
            sSdkShellVersion = Ut.getStaticStringField(
                    "com.welvaren.net.Welvaren", "VERSION", "");
        }
        return sSdkShellVersion;
    }

    public static String getBaseCommonVersion() {
        return BASE_FUNCTION_VERSION;
    }
}
