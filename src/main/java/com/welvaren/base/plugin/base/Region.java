package com.welvaren.base.plugin.base;

/** The region the game is published in, as the app's settings give it. */
public class Region {

    private static String sRegion = "";

    public static String getRegion() {
        return sRegion;
    }

    public static void setRegion(String region) {
        sRegion = region == null ? "" : region;
    }
}
