package com.welvaren.net;

/** The welvaren plugins' callback (FN's SsjjFNListener one layer up). */
public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
