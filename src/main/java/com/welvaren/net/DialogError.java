package com.welvaren.net;

/** An error a welvaren dialog ends with: message and code (the failing URL the callers pass is not kept). */
public class DialogError extends Throwable {

    private final int errorCode;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
