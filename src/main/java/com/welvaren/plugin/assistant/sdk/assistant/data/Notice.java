package com.welvaren.plugin.assistant.sdk.assistant.data;

/** A notice page: shown showCount times (-1 always, 0 never) between startTime and endTime (epoch ms). */
public class Notice {
    public int id;
    public int showCount;
    public long updateTime;
    public long startTime;
    public long endTime;
    public String url;
}
