/*
 * Accepts an HTTPS hostname only if it is non-empty, not in HttpUtils.blockedHosts, and passes the
 * platform verifier.
 */
package com.prirotor.dataSdk.util;

import android.text.TextUtils;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class WhitelistHostnameVerifier implements HostnameVerifier {
    /**
     * Captured when the object is built, before HttpUtils installs this verifier as the default,
     * so it holds the platform verifier rather than itself.
     */
    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public WhitelistHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        return !Arrays.asList(HttpUtils.blockedHosts).contains(hostname)
                && defaultVerifier.verify(hostname, session);
    }
}
