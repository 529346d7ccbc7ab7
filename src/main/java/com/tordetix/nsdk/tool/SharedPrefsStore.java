/*
 * Keeps PreferenceStore values in a private SharedPreferences file, with one key for the
 * identifier and one for the permission time. The setters use commit, which writes to disk before
 * returning. The getters fall back to an empty string and 0 when nothing is stored.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsStore implements PreferenceStore {
    private SharedPreferences prefs = null;

    public SharedPrefsStore(Context context) {
        prefs = context.getSharedPreferences("yhsdk_sharepren_info", Context.MODE_PRIVATE);
    }

    public String getImei() {
        return this.prefs.getString("yhsdk_imei", "");
    }

    public void setImei(String imei) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("yhsdk_imei", imei);
        editor.commit();
    }

    public long getPermissionTime() {
        return this.prefs.getLong("yynsdk_request_permission_time", 0L);
    }

    public void setPermissionTime(long time) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("yynsdk_request_permission_time", time);
        editor.commit();
    }
}
