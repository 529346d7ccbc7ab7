package com.welvaren.plugin.assistant.sdk.assistant;

/** The assistant's sizes, in dp. */
public class Dimens {
    public static int closeButtonWidth = 36;
    public static int closeButtonHeight = 36;
}
