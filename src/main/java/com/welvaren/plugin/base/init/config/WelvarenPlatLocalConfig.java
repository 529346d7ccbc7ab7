package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/** The platform's local config, created by WelvarenLocalConfig.init; its values come from WelvarenPlatConfig. */
public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {

    public WelvarenPlatLocalConfig() {
        super();
    }

    @Override
    protected String getConfigClassName() {
        return WelvarenPlatConfig.class.getName();
    }
}
