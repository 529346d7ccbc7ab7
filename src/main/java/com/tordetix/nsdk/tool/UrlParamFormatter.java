package com.tordetix.nsdk.tool;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UrlParamFormatter {
    public UrlParamFormatter()
    {

    }

    /**
     * Joins key and value in ascending key order with no separator, then appends signKey. For
     * example, {b=2, a=1} with signKey "K" gives "a1b2K". Entries with empty keys are skipped, and
     * any exception returns "".
     */
    public static String formatUrlParams(Map<String, Object> params, boolean urlencode, String signKey) {
        try {
            List keys = new ArrayList(params.entrySet());
            Collections.sort(keys, new EntryKeyComparator());
            StringBuilder temp = new StringBuilder();

            Log.i("uploadImage", "formatUrlMap: " + keys);
            Iterator iterator = keys.iterator();

            while(iterator.hasNext()) {
                Entry key = (Entry)iterator.next();
                if(!TextUtils.isEmpty((CharSequence)key.getKey())) {
                    // A null value is appended as the text "null".
                    temp.append((String)key.getKey() + key.getValue());
                }
            }

            String result = temp.toString();
            if(!result.isEmpty()) {
                result = result.substring(0, result.length());
            }

            return result + signKey;
        } catch (Exception e) {
            return "";
        }
    }
}
