package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

/** Event values: elements "key=value", joined by "|". */
public class CustomEventValueUtils {

    public static String getElementValue(String key, String value) {
        return key + "=" + value;
    }

    /** The given parts, empty ones left out, joined by "|". */
    public static String getEventValue(String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    sb.append(sb.length() > 0 ? "|" : "").append(value);
                }
            }
        }
        return sb.toString();
    }
}
