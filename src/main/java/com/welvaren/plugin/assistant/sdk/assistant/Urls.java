package com.welvaren.plugin.assistant.sdk.assistant;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/** The assistant's server URLs, under welvaren's API root (WelvarenLocalConfig.sApiPrefix). */
public class Urls {
    public static String noticeUrl = "";
    public static String customerServiceUrl = "";
    /** The page an assistant web flow ends on; its query carries the result (action=bindAccount...). */
    public static String callbackUrl = "";

    public static void init() {
        String prefix = WelvarenLocalConfig.sApiPrefix;
        noticeUrl = prefix + "assistant/notice";
        customerServiceUrl = prefix + "assistant/customer_service";
        callbackUrl = prefix + "assistant/callback";
    }
}
