package com.yh.crashsdk.bean;

/**
 * The crash server's answer to /getNowTimeStamp: its time in milliseconds.
 */
public class TimeBean {
    private String message;
    private long timestamp;

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
