package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.resource.StringResources;

import java.util.Locale;

/** The language the SDK speaks, as a welvaren code (en, zh_cn, zh_tw, vn, id, ru...). */
public class LanguageUtil {

    private static String sSelected;

    /** The language the game selected (FN "hw_api_selectLanguage"); null goes back to the device's. */
    public static void setCurrentLanguage(String language) {
        sSelected = language;
    }

    /** The game's selected language, else the device locale's. */
    public static String getCurrentLanguage() {
        if (sSelected != null) {
            return sSelected;
        }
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

    /** The language as the servers' spec_lang cookie names it: the welvaren code. */
    public static String getCurrentSpecLang() {
        return getCurrentLanguage();
    }

    /** The text of a Chinese key in the current language. */
    public static String getString(String key) {
        return StringResources.getString(key);
    }
}
