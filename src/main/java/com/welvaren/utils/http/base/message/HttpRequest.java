package com.welvaren.utils.http.base.message;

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

    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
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

    public static class HttpRequestBuilder {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> params = new LinkedHashMap<>();

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public HttpRequestBuilder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
