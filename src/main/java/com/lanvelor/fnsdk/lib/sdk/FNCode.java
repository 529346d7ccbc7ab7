package com.lanvelor.fnsdk.lib.sdk;

/** FN result codes: 1 success, -1 failure, -2 cancel. */
public class FNCode {

    public static boolean isSucc(int code) {
        return code == 1;
    }
}
