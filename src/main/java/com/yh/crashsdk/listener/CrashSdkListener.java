package com.yh.crashsdk.listener;

/**
 * Result of a crash SDK call: code 0 is success, with the server's message.
 */
public interface CrashSdkListener {
    void callback(int code, String message);
}
