package com.welvaren.base.plugin.base.pay.third;

/** The pay screens' colours (for Color.parseColor) and the currency list's check image. */
public class PayConstants {
    public static final String COLOR_ORANGE = "#FFFF8A00";
    public static final String COLOR_LESS_ORANGE = "#FFFFA940";
    public static final String COLOR_THEME = "#FFFF9F1C";
    public static final String COLOR_THEME2 = "#FFFF6A00";
    public static final String COLOR_VIEW_BTN_POSITIVE_TEXT = "#FFFFFFFF";
    public static final String COLOR_BTN_UNABLE = "#FFCCCCCC";
    public static final String DRAWABLE_NAME_SELECTED = "ic_selected.png";
}
