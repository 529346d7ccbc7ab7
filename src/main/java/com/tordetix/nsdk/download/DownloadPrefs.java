/*
 * Keeps a single process-wide wrapper around the private "Nsdkdownload_sp" preferences file,
 * offering long reads and chainable long writes.
 */
package com.tordetix.nsdk.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Nsdkdownload_sp 文件操作
 */
public class DownloadPrefs {

    private static DownloadPrefs instance;
    private SharedPreferences prefs;

    private DownloadPrefs(Context context) {
        prefs = context.getSharedPreferences("Nsdkdownload_sp", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is wrapped, so the singleton never keeps whichever Activity
            // asked first.
            instance = new DownloadPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * defValue is unboxed when passed on, so it must not be null.
     */
    public long getLong(String key, Long defValue) {
        return prefs.getLong(key, defValue);
    }

    public DownloadPrefs putLong(String key, long data) {
        prefs.edit().putLong(key, data).apply();
        return this;
    }
}
