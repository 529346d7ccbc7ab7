/*
 * Hands each request and its callback unchanged to the shared HttpHelper, so channel code has one
 * place through which every pay request is sent.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.message.HttpRequest;

/** Sends the pay channels' requests. */
public class PayRequester {

    private static final PayRequester INSTANCE = new PayRequester();

    public static PayRequester getInstance() {
        return INSTANCE;
    }

    public void send(HttpRequest request, HttpCallback callback) {
        HttpHelper.getInstance().request(request, callback);
    }
}
