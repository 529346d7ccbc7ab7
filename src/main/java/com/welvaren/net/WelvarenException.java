package com.welvaren.net;

/** A failure a welvaren server or sign-in answered: message and code. */
public class WelvarenException extends Exception {

    private final int errorCode;

    public WelvarenException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
