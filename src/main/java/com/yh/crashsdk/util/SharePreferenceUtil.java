/*
 * Stores crash report values in one private SharedPreferences file named crash_game_info. The
 * handle is cached in a static field on first use from whichever Context is passed, and each
 * method that touches the file opens it if still null, so the methods can be called in any order.
 * Writes use apply and reach disk asynchronously, while clear uses commit and blocks until done.
 */
package com.yh.crashsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferenceUtil {

    private String TAG = "CrashSdk";

    private static SharedPreferences sharedPreferences;
    private static final String CRASH_GAME_INFO = "crash_game_info";


    /**
     * 保存详细信息
     *
     * @param gameInfo   保存的信息
     */
    public static void keepData(Context context, Map<String,Object> gameInfo) {
        // Each String or Long entry is written in its own edit, and values of other types,
        // including Integer, are skipped. A null map throws NullPointerException here.
        if (gameInfo.size() > 0) {
            for (Map.Entry<String, Object> entry : gameInfo.entrySet()) {
                if (entry.getValue() instanceof String){
                    SharePreferenceUtil.putString(context, entry.getKey(), (String) entry.getValue());
                }else if (entry.getValue() instanceof Long){
                    SharePreferenceUtil.putLong(context, entry.getKey(), (Long) entry.getValue());
                }
            }
        }
    }


    /**
     * 清除保存的信息
     */
    public static void clear(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        // Removes every key in this file, including the value written by writeImei.
        sharedPreferences.edit().clear().commit();

    }

    /**
     * 存储字符串型
     */
    public static void putString(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 取出字符串
     */
    public static String getString(Context context, String key, String defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defValue);
    }


    /**
     * 存储int类型
     */
    public static void putInteger(Context context, String key, Integer value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        // The Integer value is unboxed, so a null value throws NullPointerException.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 取出int
     */
    public static Integer getInteger(Context context, String key, Integer defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        // A null defValue is unboxed and throws NullPointerException. A key stored as another type
        // makes getInt throw ClassCastException.
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 存储long类型
     */
    public static void putLong(Context context, String key, Long value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 取出long
     */
    public static Long getLong(Context context, String key, Long defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        // The same unboxing rule applies here: a null defValue throws NullPointerException.
        return sharedPreferences.getLong(key, defValue);
    }
    /**
     * 取出Imei
     */
    public static String getImei(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        // Reads the key IMIE, the same literal writeImei writes, and returns an empty string if it
        // was never saved.
        return sharedPreferences.getString("IMIE", "");
    }

    /**
     * 保存imei
     */
    public static void writeImei(Context context,String imei) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CRASH_GAME_INFO, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString("IMIE", imei).apply();
    }

}
