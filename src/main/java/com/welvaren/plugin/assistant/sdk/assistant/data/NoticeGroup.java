package com.welvaren.plugin.assistant.sdk.assistant.data;

import java.util.ArrayList;

/** The entries the server sent, in its order. */
public class NoticeGroup {
    public ArrayList<NoticeEntry> entries = new ArrayList<>();
}
