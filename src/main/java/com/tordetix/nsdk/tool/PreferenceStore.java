/*
 * Persists the last permission request time and a stored device identifier; SharedPrefsStore
 * implements it on SharedPreferences.
 */
package com.tordetix.nsdk.tool;

public interface PreferenceStore {
    void setPermissionTime(long time);

    long getPermissionTime();

    void setImei(String imei);

    String getImei();
}
