/*
 * Turns report parameters into a signable string. judgeJson copies a fixed set of known keys from
 * a JSONObject into a map, using containAttribute to test each key. formatUrlMap sorts such a map
 * by key, joins it as key=value pairs separated by &, and appends a | plus the game key from
 * Constant. Exceptions inside each method are caught and printed, so callers get a partial map,
 * false, or an empty string instead of a thrown error.
 */
package com.yh.crashsdk.util;

import android.text.TextUtils;

import com.yh.crashsdk.crash_sdk.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamsUtils {

    /**
     * 从JSON对象里拿到所有参数
     */
    public Map judgeJson(JSONObject jsonObject, Map<String, Object> s) {
        // Writes into and returns the caller's map s. Keys absent from the JSON leave s as it was,
        // and present ones are read with getString and overwrite any earlier value. Keys not named
        // below are never copied. One try covers all keys, so an exception on one key stops the
        // copy there and keeps only the keys put before it.
        try {
            //如果这个属性存在，则放入map
        if (containAttribute(jsonObject, "gameId")) {

            s.put("gameId", jsonObject.getString("gameId"));
        }
            if (containAttribute( jsonObject, "project")) {
                s.put("project", jsonObject.getString("project"));
            }
            if (containAttribute( jsonObject, "platform")) {
                s.put("platform", jsonObject.getString("platform"));
            }

            if (containAttribute( jsonObject, "identifier")) {
                s.put("identifier", jsonObject.getString("identifier"));
            }

            if (containAttribute( jsonObject, "version")) {
                s.put("version", jsonObject.getString("version"));
            }

            if (containAttribute( jsonObject, "clientVersion")) {
                s.put("clientVersion", jsonObject.getString("clientVersion"));
            }

            if (containAttribute( jsonObject, "channelId")) {
                s.put("channelId", jsonObject.getString("channelId"));
            }

            if (containAttribute( jsonObject, "subChannelId")) {
                s.put("subChannelId", jsonObject.getString("subChannelId"));
            }

            if (containAttribute( jsonObject, "cpuCore")) {
                s.put("cpuCore", jsonObject.getString("cpuCore"));
            }

            if (containAttribute( jsonObject, "cpuType")) {
                s.put("cpuType", jsonObject.getString("cpuType"));
            }

            if (containAttribute( jsonObject, "memSize")) {
                s.put("memSize", jsonObject.getString("memSize"));
            }

            if (containAttribute( jsonObject, "macAddr")) {
                s.put("macAddr", jsonObject.getString("macAddr"));
            }

            if (containAttribute( jsonObject, "brand")) {
                s.put("brand", jsonObject.getString("brand"));
            }
            if (containAttribute( jsonObject, "model")) {
                s.put("model", jsonObject.getString("model"));
            }
            if (containAttribute( jsonObject, "os")) {
                s.put("os", jsonObject.getString("os"));
            }
            if (containAttribute( jsonObject, "logLevel")) {
                s.put("logLevel", jsonObject.getString("logLevel"));
            }
            if (containAttribute( jsonObject, "reportType")) {
                s.put("reportType", jsonObject.getString("reportType"));
            }
            if (containAttribute( jsonObject, "time")) {
                s.put("time", jsonObject.getString("time"));
            }


            if (containAttribute( jsonObject, "uid")) {
                s.put("uid", jsonObject.getString("uid"));
            }

            if (containAttribute( jsonObject, "ulv")) {
                s.put("ulv", jsonObject.getString("ulv"));
            }

            if (containAttribute( jsonObject, "uname")) {
                s.put("uname", jsonObject.getString("uname"));
            }

            if (containAttribute( jsonObject, "serverName")) {
                s.put("serverName", jsonObject.getString("serverName"));
            }

            if (containAttribute( jsonObject, "serverIp")) {
                s.put("serverIp", jsonObject.getString("serverIp"));
            }

            if (containAttribute( jsonObject, "wifi")) {
                s.put("wifi", jsonObject.getString("wifi"));
            }
            if (containAttribute( jsonObject, "isFight")) {
                s.put("isFight", jsonObject.getString("isFight"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * 判断头文件是否含有某个属性
     */
    public boolean containAttribute(JSONObject jsonObject , String attribute){
        // JSONObject.get throws JSONException for a missing key rather than returning null. So a
        // missing key ends in the catch, prints a stack trace and yields false.
        try {
            Object object = jsonObject.get(attribute);
            if (object != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 拼接map类型的参数签名
     */
    public static String formatUrlMap(Map<String, Object> paraMap, boolean urlEncode) {
        // Example: {b=2, a=1} yields a=1&b=2| followed by Constant.gameKey, and an empty map
        // yields | and the key alone. Any exception, such as one from a null map, returns an empty
        // string.
        String buff = "";
        try {
            List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(
                    paraMap.entrySet());
            // 对所有传入的参数按照字段名从小到大排序
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                    // Keys compare with String.compareTo, so order is by UTF-16 code unit and
                    // case-sensitive: "Z" sorts before "a".
                    return (o1.getKey().toString().compareTo(o2.getKey()));
                }
            });
            // 构造URL 键值对的格式
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, Object> item : entries) {
                // TextUtils.isEmpty is true for null or empty keys, so such entries add nothing to
                // the string.
                if (!TextUtils.isEmpty(item.getKey())) {
                    //没有urn编码
                    String key = item.getKey();
                    Object value = item.getValue();
                    // String concatenation prints a null value as the text null, and other values
                    // through their toString.
                    buf.append(key + "=" + value);
                    buf.append("&");
                }
            }
            buff = buf.toString();
            // Removes the final & left by the loop. The check keeps substring from running on an
            // empty string when no pair was appended; the | suffix below is still added in that
            // case.
            if (!buff.isEmpty()) {
                buff = buff.substring(0, buff.length() - 1);
            }
            buff += "|" + Constant.gameKey ;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return buff;
    }
}
