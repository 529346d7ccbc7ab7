/*
 * Generic callback that delivers a result code and data of type T.
 */
package com.tordetix.nsdk;

public interface NSdkListener<T> {
    void callback(int code, T data);
}
