package com.welvaren.plugin.assistant.sdk.assistant.data;

/** One entry of the assistant: its type (3002 in-app web, 2009 customer service...), action and data. */
public class NoticeEntry {
    public int type;
    public String action;
    /** a Notice, WebEntry or SocietyEntry */
    public Object data;
}
