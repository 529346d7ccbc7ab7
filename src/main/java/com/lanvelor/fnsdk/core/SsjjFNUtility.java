package com.lanvelor.fnsdk.core;

import com.welvaren.utils.Ut;

public class SsjjFNUtility {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        return Ut.md5(text);
    }
}
