package com.lanvelor.fnsdk.core;

/** The FN core's callback, one layer under FNBack. */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
