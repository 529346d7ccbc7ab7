/*
 * Static helpers for device facts, app facts and log upload. Device facts come from the platform
 * (Build, secure settings, network interfaces), and app facts come from the PackageManager. Lookup
 * failures map to fallbacks such as an empty string, 0 or null instead of exceptions. submitLog
 * turns an NSLogBean into JSON by reflection and hands it to a LogSubmitThread.
 */
package com.tordetix.nsdk.tool;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tordetix.nsdk.bean.NSLogBean;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息、日志上报等工具方法
 */
public final class NSdkTools {
    private NSdkTools() {
    }

    /**
     * The argument is kept as it is: this decodes nothing (the literal stays hidden).
     */
    public static String asciiToString(String value) {
        return value;
    }

    /**
     * 设备标识：首次生成后缓存在SharedPrefsStore中，之后保持不变
     */
    public static String getDeviceImei(Context context) {
        // The stored value wins, so the id stays the same across calls even if ANDROID_ID changes;
        // secure settings are read only while nothing is stored.
        SharedPrefsStore store = new SharedPrefsStore(context);
        String imei = store.getImei();
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(imei)) {
                // Fallback is a random UUID without dashes (32 hex characters), stored like
                // ANDROID_ID so that later calls return it.
                imei = UUID.randomUUID().toString().replace("-", "");
            }
            store.setImei(imei);
        }
        return imei;
    }

    public static String getDeviceIP(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces and their
            // addresses are listed; IPv6 addresses are skipped, and no match gives an empty
            // string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            NSdkLogger.getInstance().warn("getDeviceIP：", e);
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface or a missing hardware address gives an empty string.
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lower-case hex digits joined by colons, e.g. bytes
                    // 0x0A and 0xFF give "0a:ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            NSdkLogger.getInstance().warn("getMacAddress：", e);
        }
        return "";
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVerCode(Context context) {
        try {
            // Reads this app's own package; NameNotFoundException gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline; a network counts
        // only once it is connected, not while it is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getMetaData(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Null when the manifest has no meta-data or the key is missing; getString also gives
            // null when the value is not a string.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 秒级时间戳转日期字符串；空值返回空串
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        // Seconds are multiplied by 1000 for Date's milliseconds, e.g. "60" is one minute after
        // the epoch in UTC, formatted in the default time zone; non-numeric text throws
        // NumberFormatException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * 把日志的各字段作为JSON提交到日志服务器
     */
    public static void submitLog(NSLogBean bean) {
        JSONObject json = new JSONObject();
        try {
            // Only public fields, inherited ones included, become keys under their field names;
            // JSONObject.put with a null value removes the key instead of storing it.
            for (Field field : NSLogBean.class.getFields()) {
                json.put(field.getName(), field.get(bean));
            }
        } catch (Exception e) {
            NSdkLogger.getInstance().error("submitLog-->转换Json异常：", e);
            // When the conversion fails, nothing is sent.
            return;
        }
        // The JSON goes to a new LogSubmitThread together with a Handler bound to the main looper;
        // start returns at once, so submitLog does not wait for that thread.
        new LogSubmitThread(json, new Handler(Looper.getMainLooper())).start();
    }
}
