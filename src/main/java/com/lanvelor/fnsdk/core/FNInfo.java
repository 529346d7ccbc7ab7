package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * The FN channel's ids from the app's meta-data (com.lanvelor.fnsdk.*) and the language the SDK
 * speaks. Values not yet read answer "".
 */
public class FNInfo {

    private static final Map<String, String> sValues = new HashMap<>();

    /** Reads the ids; SsjjFNSDK calls it at "init" with the game's activity. */
    static void init(Context context) {
        sValues.put("pid", Ut.getMetaDataString(context, "com.lanvelor.fnsdk.FNPID", ""));
        sValues.put("ptag", Ut.getMetaDataString(context, "com.lanvelor.fnsdk.EXTEND", ""));
        sValues.put("gid", Ut.getMetaDataString(context, "com.lanvelor.fnsdk.FNGID", ""));
        sValues.put("cid", Ut.getMetaDataString(context, "com.lanvelor.fnsdk.PLAT_CHANNEL", ""));
    }

    /** Takes what needs no context: the language code. */
    public static void initBeforeFnInit() {
        sValues.put("langcode", LanguageUtil.getCurrentLanguage());
    }

    /** Keys: pid, ptag, gid, cid, langcode. */
    public static String getValue(String key) {
        String value = sValues.get(key);
        return value == null ? "" : value;
    }

    /** The pid as the meta-data gives it. */
    public static String getRawFNPid() {
        return getValue("pid");
    }

    /** The pid the FN layer reports: the raw pid, with "_" and the extend tag when one is set. */
    public static String getFNPid() {
        String tag = getValue("ptag");
        return tag.isEmpty() ? getRawFNPid() : getRawFNPid() + "_" + tag;
    }

    public static String getFNGid() {
        return getValue("gid");
    }
}
