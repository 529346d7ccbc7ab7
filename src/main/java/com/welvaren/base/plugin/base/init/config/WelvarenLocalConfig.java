/*
 * Loads SDK settings into public static fields. `init` stores the application context and then
 * creates a platform subclass by reflection. The base constructor fills the fields in a fixed
 * order: static fields of a class the subclass names, manifest meta-data, string resources, then a
 * Base64-encoded JSON resource, and finally the account path prefix. Fields a source does not
 * cover keep their declared initial values, and the context-dependent steps do nothing when
 * `appContext` is null.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.PluginIdentity;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * 类说明：本地数据加载
 *
 */
public abstract class WelvarenLocalConfig {

    /**
     * Holds the name returned by the subclass's `getConfigClassName`; `loadConfigFields` reads
     * every reflected field from that class.
     */
    protected static String configClassName = "";
    /**
     * Set by `init` before any instance is built, so the constructor's meta-data and resource
     * steps can use it.
     */
    protected static Context appContext;
    public static String sApiPrefix = "";
    public static String sDomainName = "";
    public static String sUidSavedPath = "";
    public static String sAccountSavedPathPrefix = "";
    public static String sFbShareLink = "";
    public static String sFbShareImageUrl = "";
    public static String sFbPageId = "";
    public static String sFbLikeUrl = "";
    /**
     * Stays 0 when the config class has no `defaultWebViewOrientation` field.
     */
    public static int sWebviewOrientation = 0;
    public static String sNewPlat = "1";
    public static String sTranslateType = "ms";
    public static String sPlatformClientKey = "YOUR_PLATFORM_CLIENT_KEY";
    public static String sCustomerUrl = "";
    public static String sThirdSdkConfig = "";
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    public static String sCancelUserProtocolUrl = "";


    public static boolean sAutoShowTempWelBackView = true;  //自动显示欢迎回来页面
    public static boolean sShowWelBackToast = true; //欢迎回来Toast是否显示
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = true; //绑定了临时账号之后自动登陆失败Toast是否显示
    public static boolean sLoginThirdAccountAfterAutoFailed = true; //自动登录失败后是否登录第三方账号
    public static boolean sUnifyWelbackView = false;
    public static boolean sIsUseAfPurchaseEvent = false;
    public static boolean sIsUsePureMode = false;
    public static boolean sIsOpenExamineMode = false;
    public static boolean sIsGoogleRecommendMode = false;
    public static String sLevelQueue = "";
    public static String sGameTime = "";
    public static String sInstallPreserveQueue = "";
    public static String sRolePreserveQueue = "";
    public static String sIosClientId = "";
    public static String sDepartment = "";
    public static String sDefaultCurrencyCode = "";
    public static boolean sShowSingleProtocolBtn = false;
    public static boolean sIsShowProtocolView = false;
    public static boolean sDefaultProtocolChecked = true;//是否默认为已勾选条款
    public static boolean sIsReqInitPermission = false;
    public static boolean sUseHWSilentLogin = false;//是否使用华为静默登录
    public static boolean sUseGoogleSilentLogin = false;//是否使用Google静默登录
    public static boolean sUseVouchers = false; //是否开启游券中心
    public static String sUniversalUIStyle = "1"; //全球化SDK样式类型

    /**
     * Calls overridable methods while the subclass's own instance fields are still unset, so an
     * override must not rely on them. Order matters only for the few fields written by more than
     * one step.
     */
    protected WelvarenLocalConfig() {
        loadConfigFields();
        loadMetaData();
        loadResStrings();
        loadSdkData();
        initAccountSavedPathPrefix();
    }

    /**
     * Must return a fully qualified class name whose static fields are read through `Ut`.
     */
    protected abstract String getConfigClassName();

    protected void loadConfigFields() {
        configClassName = getConfigClassName();
        sApiPrefix = Ut.getStaticStringField(configClassName, "apiPrefix", "");
        sDomainName = Ut.getStaticStringField(configClassName, "domainName", "");
        // The fallback here is true, unlike the field's initial false, so a config class without
        // `isUseAfPurchaseEvent` turns the flag on.
        sIsUseAfPurchaseEvent = Ut.getStaticBooleanField(configClassName, "isUseAfPurchaseEvent", true);
        sFbShareLink = Ut.getStaticStringField(configClassName, "fbShareLink", "");
        sFbShareImageUrl = Ut.getStaticStringField(configClassName, "fbShareImageUrl", "");
        sFbPageId = Ut.getStaticStringField(configClassName, "fbPageId", "");
        sFbLikeUrl = Ut.getStaticStringField(configClassName, "fbLikeUrl", "");
        sWebviewOrientation = Ut.getStaticIntegerField(configClassName, "defaultWebViewOrientation", 0);
        sCustomerUrl = Ut.getStaticStringField(configClassName, "customerUrl", "");
        sUserAgreementUrl = Ut.getStaticStringField(configClassName, "userAgreementUrl", "");
        sUserPrivacyUrl = Ut.getStaticStringField(configClassName, "userPrivacyUrl", "");
        sCancelUserProtocolUrl = Ut.getStaticStringField(configClassName, "cancelUserProtocolUrl", "");
    }

    protected void loadMetaData() {
        if (appContext == null) {
            return;
        }

        // Calling `equalsIgnoreCase` on the literal makes absent meta-data give false instead of
        // throwing. "PURE" or "Pure" give true.
        sIsUsePureMode = "pure".equalsIgnoreCase(Ut.getMetaDataString(
                appContext, "com.welvaren.sdk.mode"));
        sIsOpenExamineMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.examine.mode.enable", false);
        sIsGoogleRecommendMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.gl_recommend.mode.enable", false);
        sLevelQueue = Ut.getMetaDataString(appContext, "level_log");
        sGameTime = Ut.getMetaDataString(appContext, "game_time_log");
        sInstallPreserveQueue = Ut.getMetaDataString(appContext, "preserve_log");
        sRolePreserveQueue = Ut.getMetaDataString(appContext, "role_login_log");
        sIosClientId = Ut.getMetaDataString(appContext, "com.welvaren.ios.client.id");
        // Falls back to "hw1" when the key is absent.
        sDepartment = Ut.getMetaDataString(appContext, "com.welvaren.department", "hw1");
        sDefaultCurrencyCode = Ut.getMetaDataString(appContext, "com.welvaren.default.currency.code", "");
        sIsShowProtocolView = Ut.getMetaDataBoolean(appContext, "com.welvaren.show_protocol_view", false);
        // Defaults to true, matching the field's initial value.
        sDefaultProtocolChecked = Ut.getMetaDataBoolean(appContext, "com.welvaren.default_protocol_checked", true);
    }

    /**
     * Reads plain string resources. The JSON resource is handled separately by `loadSdkData`.
     */
    protected void loadResStrings() {
        if (appContext == null) {
            return;
        }
        sThirdSdkConfig = Ut.getResString(appContext, "thirdSdkConfig");

        try {
            // `parseBoolean` returns true only for "true" in any case; null or any other text
            // gives false. The try covers only the resource lookup, and a failure leaves the
            // previous value.
            sUseHWSilentLogin = Boolean.parseBoolean(Ut.getResString(appContext, "use_hw_silent_login"));
        } catch (Exception e) {
        }

        try {
            // Handled the same way as the Huawei flag, so one failed lookup does not stop the
            // other.
            sIsReqInitPermission = Boolean.parseBoolean(Ut.getResString(appContext, "ssjj_req_init_permission"));
        } catch (Exception e) {
        }
    }

    /**
     * Each key falls back to its own default. For example, JSON without "useVouchers" sets
     * `sUseVouchers` to false, while a null object leaves every field unchanged.
     */
    protected void loadJsonConfig(JSONObject jsonObj) {
        if (jsonObj != null) {
            sAutoShowTempWelBackView = Ut.getJsonBoolean(jsonObj, "autoShowTempWelbackView", true);
            sShowWelBackToast = Ut.getJsonBoolean(jsonObj, "showWelbackToast", true);
            sShowSingleProtocolBtn = Ut.getJsonBoolean(jsonObj, "showSingleProtocolBtn", false);
            sShowBoundTempAccountAutoLoginFailedToast = Ut.getJsonBoolean(jsonObj, "showBoundTempAccountAutoLoginFailedToast", true);
            sUnifyWelbackView = Ut.getJsonBoolean(jsonObj, "unifyWelbackView", false);
            sLoginThirdAccountAfterAutoFailed = Ut.getJsonBoolean(jsonObj, "loginThirdAccountAfterAutoFailed", true);
            sUseVouchers = Ut.getJsonBoolean(jsonObj, "useVouchers", false);
            sUseGoogleSilentLogin = Ut.getJsonBoolean(jsonObj, "useGoogleSilentLogin", false);
            // Read as a string, so "1" stays a string rather than a number.
            sUniversalUIStyle = Ut.getJsonString(jsonObj, "universalUIStyle", "1");
        }
    }

    protected void loadSdkData() {
        if (appContext == null) {
            return;
        }
        try {
            // Expects Base64 text holding a JSON object. For example, Base64 of
            // {"useVouchers":true} turns vouchers on.
            String sdkDataJstr = Ut.getResString(appContext, "sdkDataString");

            // Logs the raw resource before decoding, so it appears even when parsing later fails.
            Ut.logBaseI("WelvarenLocalConfig", "本地数据初始化成功：" + sdkDataJstr);
            // An empty resource skips `loadJsonConfig`, so the JSON-backed fields keep their
            // initial values.
            if (!Ut.isStringEmpty(sdkDataJstr)) {
                // Base64 解码后按 JSON 解析
                String jstr = Ut.decodeBase64ToString(sdkDataJstr);
                loadJsonConfig(new JSONObject(jstr));
            }
        } catch (Exception e) {
            // A decode or JSON syntax error ends up here, and no JSON-backed field is changed.
            Ut.logBaseE("WelvarenLocalConfig", "初始化本地数据失败,请检查sdkDataString配置是否正确");
        }
    }

    protected void initAccountSavedPathPrefix() {
        // For example, an id of "abc" gives "/welvaren/bin/abc/"; the trailing slash lets callers
        // append a file name directly.
        sAccountSavedPathPrefix = "/welvaren/bin/" + PluginIdentity.getId() + "/";
    }

    /**
     * Must run before reading the static fields, because only the subclass constructor fills them.
     * `getConstructor` finds only a public no-argument constructor. The new instance is thrown
     * away, since only its static side effects matter, and any failure, such as an absent class,
     * is ignored.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig")
                    .getConstructor().newInstance();
        } catch (Exception e) {
        }
    }
}
