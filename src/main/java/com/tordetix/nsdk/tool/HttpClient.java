/*
 * Sends POST requests over HttpURLConnection and reports the outcome as an HttpResult. postJson
 * and postJsonWithCharset encode a JSON string, and uploadImage wraps a file in a one-part
 * multipart body. Both paths end in post, which sets the timeouts, installs the HTTPS trust
 * manager, writes the body and reads the reply. Exceptions raised inside post or uploadImage come
 * back as code -1 with the exception text.
 */
package com.tordetix.nsdk.tool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 同步HTTP请求，须在子线程调用；异常不抛出，记录在返回结果的message中
 */
public final class HttpClient {
    /**
     * Used for both the connect and the read timeout, in milliseconds (15 s each).
     */
    private static final int TIMEOUT = 15000;

    private HttpClient() {
    }

    public static HttpResult postJson(String url, String json) {
        return postJsonWithCharset(url, json, "UTF-8");
    }

    public static HttpResult postJsonWithCharset(String url, String json, String charset) {
        // One charset names the Content-Type, encodes the body and later decodes the reply; an
        // unknown charset name throws here, before post is reached.
        return post(url, "application/json; charset=" + charset, json.getBytes(java.nio.charset.Charset.forName(charset)), charset);
    }

    /**
     * 以multipart上传图片；返回的code取服务端JSON里的code（没有时为HTTP状态码）
     */
    public static HttpResult uploadImage(String url, String filePath) {
        // The current time makes the boundary differ between calls; the server splits the body on
        // this string.
        String boundary = "----nsdk" + System.currentTimeMillis();
        try {
            File file = new File(filePath);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Part header: field "file", the file's own name, and a fixed image/jpeg type whatever
            // the file holds.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, body);
            }
            // The closing delimiter is the boundary followed by two dashes, which ends the
            // multipart body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            HttpResult result = post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), "UTF-8");
            if (result.code == 200) {
                // A 200 reply is parsed as JSON and its "code" replaces the HTTP status, e.g. a
                // body with code 0 gives result.code 0; a non-JSON body throws and the upload
                // reports -1.
                result.code = new JSONObject(result.message).optInt("code", result.code);
            }
            return result;
        } catch (Exception e) {
            return new HttpResult(-1, String.valueOf(e));
        }
    }

    private static HttpResult post(String url, String contentType, byte[] body, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // HTTPS connections get a TLS context whose only trust manager is a
            // DelegatingTrustManager; plain HTTP skips this step.
            if (conn instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new DelegatingTrustManager()}, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above read the error stream, which can be null; the message is
            // then an empty string.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, bytes);
                in.close();
            }
            // The reply is decoded with the request's charset, not with any charset the server
            // declares.
            return new HttpResult(code, bytes.toString(charset));
        } catch (Exception e) {
            return new HttpResult(-1, String.valueOf(e));
        } finally {
            if (conn != null) {
                // Runs after both success and failure, releasing the connection.
                conn.disconnect();
            }
        }
    }

    /**
     * Copies until read returns 0 or -1.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
