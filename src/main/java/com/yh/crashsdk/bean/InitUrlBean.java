package com.yh.crashsdk.bean;

/**
 * The crash server's answer to /init: code 0 means the game may report.
 */
public class InitUrlBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
