/*
 * Log type enum whose single constant marks phone-permission logs.
 */
package com.tordetix.nsdk;

public enum NSLogType {
    PHONE_PERMISSIONS
}
