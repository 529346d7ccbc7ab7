/*
 * Sends JSON to an HTTP or HTTPS endpoint as a gzip-compressed POST and returns the status code,
 * plus the decoded response text on 200, in an HttpResult. Loading the class also installs,
 * process-wide for HttpsURLConnection, an SSL socket factory built on CertChainTrustManager and
 * the WhitelistHostnameVerifier, so HTTPS connections created later in the process use them.
 */
package com.prirotor.dataSdk.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class HttpUtils {
    /**
     * Hostnames listed here are refused by WhitelistHostnameVerifier even when the certificate
     * matches; the list starts empty.
     */
    static String[] blockedHosts = {};
    private static CertChainTrustManager trustManager = new CertChainTrustManager();
    /**
     * These initializers sit above the static block, so both objects exist before it runs; the
     * verifier is built while the platform default verifier is still installed and keeps that as
     * its delegate.
     */
    private static WhitelistHostnameVerifier hostnameVerifier = new WhitelistHostnameVerifier();
    private static SSLContext sslContext = null;

    static {
        try {
            // Any failure in this block is swallowed, leaving the platform defaults in place for
            // HTTPS connections.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
        }
    }

    /**
     * A null json throws inside the try and is handled like any other failure. Any exception,
     * including a connect or read timeout after 10 s, is logged and its message becomes
     * responseBody; for non-200 answers responseBody stays unset.
     */
    public static HttpResult post(String urlStr, String json) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Accept-Encoding", "gzip");

            // the request body is sent gzip-compressed
            byte[] jsonBytes = json.getBytes("utf-8");
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            GZIPOutputStream gZipOut = new GZIPOutputStream(bOut);
            gZipOut.write(jsonBytes, 0, jsonBytes.length);
            // finish writes the gzip trailer into bOut; without it toByteArray would return an
            // incomplete stream.
            gZipOut.finish();
            byte[] compressed = bOut.toByteArray();
            bOut.flush();
            bOut.close();

            out = connection.getOutputStream();
            out.write(compressed);
            out.flush();

            // Reading the code sends the request and waits for the answer; the code is stored even
            // when no body is read.
            result.responseCode = connection.getResponseCode();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                in = connection.getInputStream();
                // Asking for gzip by hand turns off transparent decompression, so a gzip answer is unpacked here.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder sb = new StringBuilder("");

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body comes back joined
                    // without newlines.
                    sb.append(line);
                }

                result.responseBody = sb.toString();
            }
        } catch (Exception e) {
            SdkLogger.getInstance().error("往[" + urlStr + "]发送POST请求时异常：", e);
            result.responseBody = e.getMessage();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
