package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A blocking GET; call it off the main thread. */
public class HttpUtil {

    /** The reply body's stream; null when the request fails. */
    public InputStream openStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            return conn.getInputStream();
        } catch (Exception e) {
            Ut.logBaseE("HttpUtil", url + " " + e);
            return null;
        }
    }
}
