/*
 * Holds a single constant, sdk, the only value this enum offers.
 */
package com.tordetix.nsdk;

/**
 * sdkconf.xml中component的键：小写名即插件注册键
 */
enum SdkPlatform {
    sdk
}
