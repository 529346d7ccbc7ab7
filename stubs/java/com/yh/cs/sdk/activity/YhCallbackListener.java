/*
 * Stand-in for the in-house customer-service SDK's callback (com.yh.cs.sdk, not served by any registry).
 */
package com.yh.cs.sdk.activity;

public interface YhCallbackListener<T> {
    void callback(int code, T data);
}
