/*
 * Carries one request's settings from a builder to HttpHelper. Plain requests use the URL, method,
 * params, headers and session flag through request; downloads use the URL, method, cache flag,
 * target path and callback through execute. The builder starts at GET, with cache on and no
 * session, and each setter returns the builder for chaining.
 */
package com.welvaren.utils.http.base.message;

import com.welvaren.utils.http.HttpCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request of the welvaren HTTP stack: URL, method and form parameters. */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final boolean sessionRequired;
    private final boolean cache;
    private final String downloadDir;
    private final String downloadFile;
    private final HttpCallback downloadCallback;

    /**
     * The request keeps the builder's own param and header maps, not copies, so param or addHeader
     * calls on the same builder after build also change requests already built.
     */
    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.sessionRequired = builder.sessionRequired;
        this.cache = builder.cache;
        this.downloadDir = builder.downloadDir;
        this.downloadFile = builder.downloadFile;
        this.downloadCallback = builder.downloadCallback;
    }

    public boolean isCache() {
        return cache;
    }

    /** A download's target file: dir + name. */
    public String getDownloadPath() {
        // Plain concatenation, so dir needs its trailing separator: "/d/" with "f.apk" gives
        // "/d/f.apk", but "/d" gives "/df.apk".
        return downloadDir + downloadFile;
    }

    public HttpCallback getDownloadCallback() {
        return downloadCallback;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The request belongs to the HTTP session: it sends the session's cookies and keeps the ones the reply sets. */
    public boolean isSessionRequired() {
        return sessionRequired;
    }

    public static class HttpRequestBuilder {
        private String url;
        /**
         * GET unless method is called, and then send puts the params in the URL.
         */
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean sessionRequired;
        private boolean cache = true;
        private String downloadDir;
        private String downloadFile;
        private HttpCallback downloadCallback;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public HttpRequestBuilder params(Map<String, String> params) {
            // A null map adds nothing; a key already present takes the new value but keeps its
            // place.
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public HttpRequestBuilder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequestBuilder sessionRequired(boolean sessionRequired) {
            this.sessionRequired = sessionRequired;
            return this;
        }

        /** Whether a cached answer may serve. */
        public HttpRequestBuilder cache(boolean cache) {
            // Only execute reads this; request leaves the connection's default caching.
            this.cache = cache;
            return this;
        }

        /** A download of url into dir + file; HttpHelper.execute answers callback when the file is written. */
        public HttpRequestBuilder download(String url, String dir, String file, HttpCallback callback) {
            // Overwrites the URL, so whichever of url and download runs last decides it.
            this.url = url;
            this.downloadDir = dir;
            this.downloadFile = file;
            this.downloadCallback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
