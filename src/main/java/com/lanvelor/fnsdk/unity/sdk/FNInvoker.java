package com.lanvelor.fnsdk.unity.sdk;

/** Hands the FN layer's answers (JSON text) to the game's engine. */
public interface FNInvoker {
    void callback(String json);
}
