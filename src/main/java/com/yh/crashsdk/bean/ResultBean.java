package com.yh.crashsdk.bean;

/**
 * The crash server's answer to an upload: code 0 means accepted.
 */
public class ResultBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
