package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.resource.StringResources;

import java.util.Locale;

/** The language the SDK speaks, as a welvaren code (en, zh_cn, zh_tw, vn, id, ru...). */
public class LanguageUtil {

    /** From the device's locale. */
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return "CN".equals(locale.getCountry()) ? "zh_cn" : "zh_tw";
        }
        if ("vi".equals(language)) {
            return "vn";
        }
        if ("in".equals(language)) {
            return "id";
        }
        return language;
    }

    /** The text of a Chinese key in the current language. */
    public static String getString(String key) {
        return StringResources.getString(key);
    }
}
