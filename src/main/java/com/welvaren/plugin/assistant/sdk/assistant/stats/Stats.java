package com.welvaren.plugin.assistant.sdk.assistant.stats;

/** Counts the player's clicks in the assistant's screens. */
public class Stats {
    private static int sClicks;

    public static void recordClick() {
        sClicks++;
    }
}
