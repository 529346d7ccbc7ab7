package com.lanvelor.fnsdk.core.log2.customevent;

/** The log2 event kind a custom event is posted under (the "event" field); its CustomEventName says what happened. */
public enum CustomEvent {
    GAME_LAUNCH("game_launch");

    private final String text;

    CustomEvent(String text) {
        this.text = text;
    }

    public String value() {
        return text;
    }
}
