package com.belvevik.global.tiktokapi;

public final class R {
    public static final class drawable {
        public static final int notify_panel_notification_icon_bg = 0x7f030002;
    }
    public static final class id {
        public static final int progress_bar = 0x7f04001b;
        public static final int title = 0x7f040028;
    }
    public static final class string {
        public static final int app_name = 0x7f070000;
    }
}
