/*
 * Reports request failures to an APM server as a form POST sent through HttpHelper. One shared
 * instance holds the server URL: init sets it, release clears it, and reportError always logs
 * first and posts only when a URL is set. The report's own outcome is only logged, so a failed
 * report never leads to another report.
 */
package com.welvaren.utils.api.report;

import android.os.Build;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the welvaren plugins' request errors to the APM server. Until init gives it the server's
 * URL (and after release) an error is only logged.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    /**
     * Null or empty until init and again after release; while it is, reportError stops after
     * logging.
     */
    private String url;

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String url) {
        this.url = url;
    }

    public void release() {
        url = null;
    }

    /** An error with no HTTP status: the reply came but was a failure or not readable. */
    public void report(int code, String msg, HttpRequest request) {
        // Passes 0 as the HTTP status, so the server sees http_code 0 for these errors.
        reportError(code, 0, msg, request);
    }

    public void reportError(int code, int httpCode, String msg, HttpRequest request) {
        Ut.logBaseE("ErrorReporter", code + " (" + httpCode + ") " + msg + " at " + request.getUrl());
        if (Ut.isStringEmpty(url)) {
            return;
        }
        // Insertion order is kept, so the form fields go out in the order they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("error_code", code + "");
        params.put("http_code", httpCode + "");
        params.put("msg", String.valueOf(msg));
        params.put("request_url", request.getUrl());
        params.put("request_params", Ut.encodeUrl(request.getParams()));
        params.put("os_ver", Build.VERSION.RELEASE + "");
        params.put("model", Build.MODEL + "");
        // Seconds, not milliseconds: a clock of 12345 ms gives 12.
        params.put("time", System.currentTimeMillis() / 1000 + "");
        HttpRequest report = new HttpRequest.HttpRequestBuilder().url(url)
                .method(HttpRequest.HttpMethod.POST).params(params).build();
        HttpHelper.getInstance().request(report, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("ErrorReporter", "report not sent: " + error.getMessage());
            }
        });
    }
}
