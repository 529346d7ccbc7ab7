package com.welvaren.third.callback;

import com.welvaren.third.common.ThirdTokens;

/** A third-party sign-in's end: code 0 with its tokens, -2 cancelled, -1 failed. */
public interface ThirdCallback {
    void onCallback(int code, String desc, ThirdTokens tokens);
}
