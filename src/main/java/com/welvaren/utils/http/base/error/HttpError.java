package com.welvaren.utils.http.base.error;

/** A failed request: the HTTP status, or -1 when no reply came, and why. */
public class HttpError extends Exception {

    private final int errorCode;
    private final String message;

    public HttpError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
