/*
 * Checked exception for SDK errors, carrying a message and optionally an underlying cause.
 */
package com.tordetix.nsdk.exception;

public class NSdkException extends Exception {
    public NSdkException(String message) {
        super(message);
    }

    public NSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
