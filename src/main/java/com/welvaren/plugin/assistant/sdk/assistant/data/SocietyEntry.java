package com.welvaren.plugin.assistant.sdk.assistant.data;

/** The game's community page. */
public class SocietyEntry {
    public String url;
}
