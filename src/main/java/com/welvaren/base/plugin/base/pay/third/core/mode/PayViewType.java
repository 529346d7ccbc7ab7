package com.welvaren.base.plugin.base.pay.third.core.mode;

/** Where the pay screen shows a view: over the whole screen (pay pages) or centred (tips). */
public enum PayViewType {
    TYPE_FULL_SCREEN,
    TYPE_CENTER
}
