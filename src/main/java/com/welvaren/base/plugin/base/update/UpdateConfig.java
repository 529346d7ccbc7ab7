package com.welvaren.base.plugin.base.update;

import com.welvaren.utils.Ut;

public class UpdateConfig {

    /**
     * Decoded once when the class loads; only non-base entries in PluginDownloadCallback use it.
     */
    static final String PLUGIN_PACKAGE_NAME = Ut.decodeBase64ToString("Y29tLnNzampzeS5wbHVnaW4uYXNzaXN0YW50LlBsdWdpbg==");

}
