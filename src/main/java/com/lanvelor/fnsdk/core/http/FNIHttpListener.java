package com.lanvelor.fnsdk.core.http;

/** Hears how an upload of the FN layer went: succ with the server's reply, or not with the error. */
public interface FNIHttpListener {
    void onResult(boolean succ, String data);
}
