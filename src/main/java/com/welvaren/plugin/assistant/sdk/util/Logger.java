package com.welvaren.plugin.assistant.sdk.util;

import com.welvaren.utils.Ut;

/** The assistant's debug log, in welvaren's log. */
public class Logger {

    public static void debug(String tag, String msg) {
        Ut.logBaseI(tag, msg);
    }
}
