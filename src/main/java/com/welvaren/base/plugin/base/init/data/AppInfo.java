/*
 * Holds one shared instance with the game's client id and key, plus package name, app version,
 * device id and screen size. init fills these from a Context and the setters fill the id and key.
 * getCommonParams turns them into an ordered, signed parameter map. If init has not run, "pkg",
 * "app_ver" and "did" go out as empty strings.
 */
package com.welvaren.base.plugin.base.init.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.google.PlayServicesHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** The game's welvaren ids and the device facts every welvaren request carries. */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private String clientId = "";
    private String clientKey = "";
    private String packageName = "";
    private String appVersion = "";
    private String deviceId = "";
    private boolean collectUserInfoByConsentMode;
    private int screenWidth;
    private int screenHeight;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        try {
            // A null versionName joined with "" becomes the text "null". A lookup that throws
            // leaves the version as "".
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName + "";
        } catch (Exception e) {
            appVersion = "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so it is stored as "" and "did" never holds null.
        deviceId = androidId == null ? "" : androidId;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's size in pixels when init ran. */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        // Null is kept as "", so the sign below never joins the text "null" into its input.
        this.clientId = clientId == null ? "" : clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey == null ? "" : clientKey;
    }

    /** In consent mode the device's advertising id is sent only by the services that ask for consent. */
    public void setIsCollectUserInfoByConsentMode(boolean consentMode) {
        collectUserInfoByConsentMode = consentMode;
    }

    /**
     * The params every welvaren request carries, signed: sign = md5(client_id + time + signExtra +
     * client key). signExtra is "" where a request signs nothing more.
     */
    public Map<String, String> getCommonParams(String signExtra) {
        // Whole seconds since the epoch, as text; for example 1700000000123 ms gives "1700000000".
        // The same string goes into "time" and into the sign, so the two always match.
        String time = System.currentTimeMillis() / 1000 + "";
        // LinkedHashMap keeps insertion order, so the params come out in exactly the order they
        // are put below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", clientId);
        params.put("region", Region.getRegion());
        params.put("lang", LanguageUtil.getCurrentLanguage());
        params.put("os", "android");
        params.put("os_ver", Build.VERSION.RELEASE + "");
        params.put("model", Build.MODEL + "");
        params.put("did", deviceId);
        // With consent mode off, "gaid" is added here; with it on, the key is left out of the map
        // entirely.
        if (!collectUserInfoByConsentMode) {
            params.put("gaid", PlayServicesHelper.getAdvertisingId());
        }
        params.put("pkg", packageName);
        params.put("app_ver", appVersion);
        params.put("sdk_ver", Version.getBaseCommonVersion());
        params.put("time", time);
        // For example, client id "10", time "1700000000", signExtra "" and key "k" give
        // md5("101700000000k").
        params.put("sign", Ut.md5(clientId + time + signExtra + clientKey));
        return params;
    }
}
