package com.lanvelor.fnsdk.lib.sdk;

/** The FN facade's callback; codes are FNCode's (1 success, -1 failure, -2 cancel). */
public interface FNBack {
    void onBack(int code, String msg, FNParam params);
}
