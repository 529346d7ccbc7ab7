package com.welvaren.utils.api;

import com.welvaren.utils.Ut;

/** The SDK's own behaviour events (category, action, label), written to the welvaren log. */
public class EventLogger {

    public static void logEvent(String category, String action, String label) {
        Ut.logBaseI("event", category + "|" + action + "|" + label);
    }
}
