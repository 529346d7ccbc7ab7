package com.welvaren.plugin.base.init.config;

/**
 * The platform's settings, read by name when the local config loads (WelvarenLocalConfig reads
 * each field it knows; absent ones keep their defaults). They ship pointing at this machine: the
 * platform server on 127.0.0.1:18080, as sdkconf.xml's getUrl does.
 */
public class WelvarenPlatConfig {

    /** The welvaren API server's root, ending in "/"; every ServerUrls URL is built on it. */
    public static String apiPrefix = "http://127.0.0.1:18080/welvaren/";

    /**
     * The domain the platform's static pages are served under (AliCard's page: https://sy-cdnres.<domain>/...).
     * Names under "localhost" are this machine's own (RFC 6761); no page is served there.
     */
    public static String domainName = "localhost";
}
