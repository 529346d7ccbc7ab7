package com.lanvelor.fnsdk.tool.fnadv;

public final class R {
    public static final class drawable {
        public static final int base_login_btn_refresh_red=0x7f030108;
        public static final int exit_dlg_btn_close=0x7f03013b;
        public static final int fnsdk_demo_app_icon=0x7f03013c;
        public static final int fnsdk_pop_loading_circle=0x7f03013e;
        public static final int fnsdk_pop_loading_text=0x7f03013f;
        public static final int fnsdk_pop_webview_btn_back=0x7f030140;
        public static final int fnsdk_pop_webview_btn_back_red=0x7f030141;
        public static final int fnsdk_pop_webview_btn_back_selector=0x7f030142;
        public static final int fnsdk_pop_webview_btn_back_white=0x7f030143;
        public static final int fnsdk_pop_webview_btn_close_red=0x7f030144;
        public static final int fnsdk_pop_webview_btn_close_selector=0x7f030145;
        public static final int fnsdk_pop_webview_btn_close_white=0x7f030146;
        public static final int fnsdk_pop_webview_btn_forward=0x7f030147;
        public static final int fnsdk_pop_webview_btn_forward_red=0x7f030148;
        public static final int fnsdk_pop_webview_btn_forward_selector=0x7f030149;
        public static final int fnsdk_pop_webview_btn_forward_white=0x7f03014a;
        public static final int fnsdk_pop_webview_btn_refresh=0x7f03014b;
        public static final int fnsdk_pop_webview_btn_refresh_red=0x7f03014c;
        public static final int fnsdk_pop_webview_btn_refresh_selector=0x7f03014d;
        public static final int fnsdk_pop_webview_btn_refresh_white=0x7f03014e;
        public static final int fnsdk_pop_webview_progressbar=0x7f03014f;
    }
    public static final class id {
        public static final int fn_btn_close_banner_ad=0x7f040103;
        public static final int fn_btn_had_loaded_video=0x7f040104;
        public static final int fn_btn_show_banner_ad=0x7f040105;
        public static final int fn_btn_show_interstitial_ad=0x7f040106;
        public static final int fn_btn_show_native_ad=0x7f040107;
        public static final int fn_btn_show_splash_ad=0x7f040108;
        public static final int fn_btn_show_video_ad=0x7f040109;
        public static final int fn_webview_btn_back=0x7f04010a;
        public static final int fn_webview_btn_close=0x7f04010b;
        public static final int fn_webview_btn_forward=0x7f04010c;
        public static final int fn_webview_btn_refresh=0x7f04010d;
        public static final int fnsdk_pop_webview=0x7f04010e;
        public static final int fnsdk_progressbar=0x7f04010f;
        public static final int fnsdk_webview_frame=0x7f040110;
        public static final int fnsdk_webview_helper=0x7f040111;
        public static final int video_fullView=0x7f040265;
    }
    public static final class layout {
        public static final int fnsdk_pop_webview_dialog=0x7f05003e;
        public static final int fnsdk_pop_webview_helper_include=0x7f05003f;
    }
}
