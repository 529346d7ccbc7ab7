/*
 * HttpHelper posts one of these on the main thread: success for a 2xx status, failure otherwise.
 */
package com.welvaren.utils.http;

import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpResponse;

/** HttpHelper's answer, on the main thread. */
public abstract class HttpCallback {

    public abstract void onSuccess(HttpResponse response);

    public abstract void onFailure(HttpError error);
}
