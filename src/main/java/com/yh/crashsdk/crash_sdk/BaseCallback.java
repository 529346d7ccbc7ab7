package com.yh.crashsdk.crash_sdk;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one OkHttpHelper request. Subclasses name the answer's type as T (a Gson bean, or String for the raw
 * body); OkHttpHelper reads it from the subclass's declaration.
 */
public abstract class BaseCallback<T> {
    final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public abstract void onRequestBefore();

    /** The request could not be made or the connection failed. */
    public abstract void onFailure(Request request, Exception e);

    /** A 2xx answer, parsed into T. */
    public abstract void onSuccess(Response response, T t);

    /** A non-2xx answer, or a body that does not parse into T. */
    public abstract void onError(Response response, int code, Exception e);
}
