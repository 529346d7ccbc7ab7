package com.welvaren.plugin.assistant.sdk.assistant.data;

/** A web page entry: fullScreen 1 fills the screen; appendParams 0 sends the URL as it is. */
public class WebEntry {
    public String url;
    public int fullScreen;
    public int width;
    public int height;
    public int appendParams = 1;
}
