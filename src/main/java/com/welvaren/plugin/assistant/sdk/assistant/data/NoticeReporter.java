package com.welvaren.plugin.assistant.sdk.assistant.data;

import com.welvaren.utils.Ut;

/** Logs which assistant entry the player opened. */
public class NoticeReporter {

    public static void report(NoticeEntry entry) {
        Ut.logBaseI("NoticeReporter", "open " + entry.type + " " + entry.action);
    }
}
