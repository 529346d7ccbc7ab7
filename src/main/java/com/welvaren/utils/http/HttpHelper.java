/*
 * Runs HTTP requests on a cached thread pool and hands each outcome back on the main thread
 * through a handler. request sends form requests via send, which adds the query string or POST
 * body, applies headers and, for session requests, the shared cookie store. execute streams a
 * download to a file. Requests run concurrently, so answers can arrive in any order.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends welvaren requests off the main thread and answers on it. */
public class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();

    /**
     * Creates threads as needed and reuses idle ones, so concurrent requests don't wait on each
     * other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The HTTP session's cookies, for the requests that belong to it. */
    private static final CookieManager SESSION = new CookieManager();

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /** A 2xx status answers onSuccess; another status or no reply answers onFailure. */
    public void request(final HttpRequest request, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpError error;
                try {
                    response = send(request);
                    // Integer division picks the status class: 204 gives 2 and succeeds, while 304
                    // or 404 fail with the status and the body read by send (the error stream for
                    // 400 and up).
                    error = response.getCode() / 100 == 2 ? null
                            : new HttpError(response.getCode(), "http " + response.getCode() + ": " + response.getBody());
                } catch (Exception e) {
                    Ut.logBaseE("HttpHelper", request.getUrl() + " " + e);
                    // -1 marks that no reply came; a null exception message becomes the text
                    // "null".
                    error = new HttpError(-1, String.valueOf(e.getMessage()));
                }
                final HttpResponse finalResponse = response;
                final HttpError finalError = error;
                // The callback always runs on the main thread, after the whole body has been read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            callback.onSuccess(finalResponse);
                        } else {
                            callback.onFailure(finalError);
                        }
                    }
                });
            }
        });
    }

    /** A download (HttpRequestBuilder.download): saves the reply's bytes to its file, then answers its callback. */
    public void execute(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpError error = null;
                try {
                    // Only the URL, method and cache flag shape this connection: params, headers,
                    // session cookies and timeouts are not applied.
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    conn.setRequestMethod(request.getMethod().name());
                    conn.setUseCaches(request.isCache());
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        error = new HttpError(code, "http " + code);
                    } else {
                        File file = new File(request.getDownloadPath());
                        // Creates the target's folders first so the FileOutputStream can open the
                        // file.
                        file.getParentFile().mkdirs();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, including a network or file error, answers onFailure with -1.
                    error = new HttpError(-1, String.valueOf(e.getMessage()));
                }
                final HttpError finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            // The success answer's body is the saved file's path, with status 200
                            // whatever 2xx status the server sent.
                            request.getDownloadCallback().onSuccess(new HttpResponse(200, request.getDownloadPath()));
                        } else {
                            request.getDownloadCallback().onFailure(finalError);
                        }
                    }
                });
            }
        });
    }

    private static HttpResponse send(HttpRequest request) throws Exception {
        String form = Ut.encodeUrl(request.getParams());
        boolean post = request.getMethod() == HttpRequest.HttpMethod.POST;
        String url = request.getUrl();
        if (!post && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 seconds each for connecting and for reading.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(request.getMethod().name());
            // A copy, so adding the Cookie header doesn't change the request's own map.
            Map<String, String> headers = new LinkedHashMap<>(request.getHeaders());
            if (request.isSessionRequired()) {
                for (String cookie : SESSION.get(conn.getURL().toURI(), new HashMap<String, List<String>>()).get("Cookie")) {
                    // Session cookies join any Cookie header the caller set: "a=1" plus session
                    // "b=2" gives "a=1; b=2".
                    headers.put("Cookie", headers.containsKey("Cookie") ? headers.get("Cookie") + "; " + cookie : cookie);
                }
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                // POST sends the same encoded form as a UTF-8 body, and this replaces any
                // Content-Type the caller set.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (request.isSessionRequired()) {
                // Stored after the status is read, so this reply's Set-Cookie headers serve later
                // session requests.
                SESSION.put(conn.getURL().toURI(), conn.getHeaderFields());
            }
            // Error statuses carry their body on the error stream, which may be null; the body
            // then stays empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = stream.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                }
            }
            return new HttpResponse(code, body.toString("UTF-8"));
        } finally {
            // Runs even when reading fails, so each send closes its connection.
            conn.disconnect();
        }
    }
}
