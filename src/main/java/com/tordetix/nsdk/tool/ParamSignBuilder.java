/*
 * Builds a signature source string from request parameters. Values are joined with pipes in
 * ascending key order, and the app key from ApiUrls.appinfo is appended after a final pipe.
 */
package com.tordetix.nsdk.tool;

import android.text.TextUtils;

import com.tordetix.nsdk.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ParamSignBuilder {
    public ParamSignBuilder()
    {

    }

    public static String buildSign(Map<String, Object> params, boolean urlencode) {
        try {
            List keys = new ArrayList(params.entrySet());
            Collections.sort(keys, new EntryStringKeyComparator());
            StringBuilder temp = new StringBuilder();
            Iterator iterator = keys.iterator();

            // The inner loop skips entries with empty keys, and null values add nothing. For {b=2,
            // a=1} with app key K, the loop builds "1|2|", the trailing pipe is cut, and the
            // result is "1|2|K". With no values the result is "|K".
            while(true) {
                Entry key;
                do {
                    if(!iterator.hasNext()) {
                        String sign = temp.toString();
                        if(!sign.isEmpty()) {
                            sign = sign.substring(0, sign.length() - 1);
                        }

                        sign = sign + "|" + ApiUrls.appinfo.appKey;
                        return sign;
                    }

                    key = (Entry)iterator.next();
                } while(TextUtils.isEmpty((CharSequence)key.getKey()));

                Object val = key.getValue();
                if(val != null) {
                    temp.append(val);
                    temp.append("|");
                }
            }
        } catch (Exception e) {
            return "";
        }
    }
}
