/*
 * Sends requests to the crash server through one shared OkHttpClient and hands each answer back to
 * a BaseCallback. post and sendFile only build the Request, as a JSON body or a multipart form,
 * and both pass it to request. request calls onRequestBefore on the caller's thread and then
 * enqueues the call. OkHttp runs onFailure or onResponse on its own threads, and onResponse
 * chooses onError or onSuccess from the status and from whether the body converts into the
 * callback's declared type.
 */
package com.yh.crashsdk.crash_sdk;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the crash server on OkHttp's threads; the callbacks run there too.
 */
public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The single instance, created lazily in getInstance under the class lock.
     */
    private static OkHttpHelper okHttpHelper;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized OkHttpHelper getInstance() {
        if (okHttpHelper == null) {
            okHttpHelper = new OkHttpHelper();
        }
        return okHttpHelper;
    }

    /** Posts json as the body. */
    public <T> void post(String url, String json, BaseCallback<T> callback) {
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /** Posts a multipart form: each field as text, then the file as the part "file". */
    public <T> void sendFile(String url, File file, Map<String, Object> fields, BaseCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // String.valueOf writes a null field value as the text "null" instead of throwing.
            body.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        request(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private <T> void request(final Request request, final BaseCallback<T> callback) {
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string before the status is checked, which consumes it. An
                // error answer's text is read but never passed to the callback.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callback.onError(response, response.code(), new IOException("HTTP " + response.code()));
                    return;
                }
                T data;
                try {
                    // A callback declared with String gets the raw text. Any other type goes
                    // through Gson, so a body that does not fit that type goes to onError with the
                    // HTTP status code, not to onSuccess.
                    data = callback.type == String.class ? (T) body : (T) gson.fromJson(body, callback.type);
                } catch (Exception e) {
                    callback.onError(response, response.code(), e);
                    return;
                }
                callback.onSuccess(response, data);
            }
        });
    }
}
