/*
 * Implements the SDK lifecycle hooks on top of BaseInitSdkAdapter. applicationInit always sets the
 * region and client id and key from params, then starts error reporting and events. init fills
 * those values only while they are still empty, then sets up resources, configuration and
 * extensions in a fixed order and requests permissions. initGameConfig posts the common parameters
 * to the game-config URL and stores the returned switches in LocalConfigManager, PlatformManager
 * and AppInfo, reporting failures to ErrorReporter. getEmailConfig fetches the email
 * customer-service config on a pool thread and saves it when the remote version is newer.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.extension.account.AccountExtension;
import com.welvaren.base.plugin.base.extension.common.CommonExtension;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.extension.priase.PraiseManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.config.LoginConfig;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.base.plugin.base.utils.EmailHttpUtil;
import com.welvaren.base.plugin.base.utils.HttpUtil;
import com.welvaren.base.plugin.base.utils.ThreadPoolManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.google.PlayServicesHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.service.launch.LaunchService;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInitSdkAdapterImpl extends BaseInitSdkAdapter {

    private static final String TAG = "BaseInitSdkAdapterImpl";

    @Override
    public void init(final Context context, SsjjHaiWaiParams param) {
        super.init(context, param);
        Ut.logBaseI(TAG, "sdk ver: " + Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: " + Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: " + Version.getBaseCommonVersion());

        if (param != null) {
            // Values set earlier, for example by applicationInit, take priority here. Region,
            // client id and client key are each taken from param only while still empty.
            if (Ut.isStringEmpty(Region.getRegion())) {
                Region.setRegion(param.getStringParam("region"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientId())) {
                AppInfo.getInstance().setClientId(param.getStringParam("clientId"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientKey())) {
                AppInfo.getInstance().setClientKey(param.getStringParam("clientKey"));
            }
        }

        // Each initialiser below runs on every init call, after the region and client values are
        // settled. initGameConfig uses a callback-based request, so its results may arrive after
        // the calls that follow it.
        StringResources.init(context);
        StringResources.load();
        AppInfo.getInstance().init(context);
        LaunchService.getInstance().start();
        ResourceLoader.init(context);
        SdkManager.getInstance().initPayConfig(context);
        PraiseManager.init(context);
        initGameConfig(context);
        SdkManager.getInstance().initCustomerService(context);
        CommonExtension.init();
        LoginConfig.init();
        // ImagePicker.init takes an Activity, so with any other kind of Context it is not called
        // here.
        if (context instanceof Activity) {
            ImagePicker.getInstance().init((Activity) context);
        }
        ColorConfig.init(context);

        // PlayServicesHelper is set up only when Google Play services are reported as available.
        if (GoogleEntry.getInstance().isPlayServicesAvailable(context)) {
            PlayServicesHelper.init(context);
        }
        // The permission result code is only logged. Nothing else in init depends on it.
        PermissionRequester.request(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                Ut.logBaseI("申请结果："+code);
            }
        });
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams param) {
        // Unlike init, this overwrites the region and client values whenever param is non-null,
        // and does so before super.applicationInit runs.
        if (param != null) {
            Region.setRegion(param.getStringParam("region"));
            AppInfo.getInstance().setClientId(param.getStringParam("clientId"));
            AppInfo.getInstance().setClientKey(param.getStringParam("clientKey"));
        }
        super.applicationInit(context, param);
        // Error reporting to the APM URL starts only when pure mode is off.
        if (!WelvarenLocalConfig.sIsUsePureMode) {
            ErrorReporter.getInstance().init(context, ServerUrls.sApmUrl);
        }

        SdkManager.getInstance().initEvent(context);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);
        AccountExtension.init();
        SdkManager.getInstance().getThirdPayServerConfig(context);
        SdkManager.getInstance().updateUserInfoToAssistant();
        SdkManager.getInstance().updateAppInfoToSDK();
    }

    @Override
    public void release() {
        super.release();
        ErrorReporter.getInstance().release();
    }

    public void initGameConfig(final Context aContext) {
        // Kept final so each failure callback below can pass this same request to ErrorReporter.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().
                url(ServerUrls.sGameConfigUrl).
                method(HttpRequest.HttpMethod.POST).
                params(AppInfo.getInstance().getCommonParams("")).
                build();

        HttpHelper.getInstance().
                request(request, new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse aResponse) {
                        String response = aResponse.getBody();
                        Ut.logBaseI(TAG, "getGameConfigTask: " + response);
                        // JsonHttpClient.parse routes the body to onSuccess, onFailed or
                        // onException. Only onSuccess changes any stored configuration.
                        JsonHttpClient.parse(response,
                                new JsonHttpClient.JsonCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject aJson) {
                                        // 打开店评界面
                                        String isOpenPraiseGuide = Ut.getJsonString(aJson, "open_praise_guide", "yes");
                                        // The praise and mock guides are only ever switched off
                                        // here, on "no". A missing key or any other value leaves
                                        // their current LocalConfigManager setting unchanged.
                                        if ("no".equalsIgnoreCase(isOpenPraiseGuide)) {
                                            LocalConfigManager.getInstance().setPraiseGuideOpen(false);
                                        }
                                        // 关闭模拟店评界面
                                        String isOpenMockGuide = Ut.getJsonString(aJson, "open_mock_guide", "yes");
                                        if ("no".equalsIgnoreCase(isOpenMockGuide)) {
                                            LocalConfigManager.getInstance().setMockGuideOpen(false);
                                        }
                                        // The key inside the nested open_direct_guide object is
                                        // decoded from a Base64 string at runtime. The guide is
                                        // only ever switched on here, on "yes", and the default
                                        // "no" leaves it unchanged.
                                        JSONObject json = Ut.getJsonObject(aJson, "open_direct_guide");
                                        String isOpenDirectGuide = Ut.getJsonString(json, Ut.decodeBase64ToString("b3Blbl92ZXJpZnlfY2FwdGNoYQ=="), "no");
                                        if ("yes".equalsIgnoreCase(isOpenDirectGuide)) {
                                            LocalConfigManager.getInstance().setDirectGuideOpen(true);
                                        }
                                        // Both privacy switches are always written. The server
                                        // value wins, and when the key is absent the
                                        // WelvarenLocalConfig flag decides; for example,
                                        // sIsShowProtocolView true with no key gives "yes" and
                                        // opens the privacy guide.
                                        String isOpenPrivacyGuide = Ut.getJsonString(aJson, "open_privacy_guide", WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no");
                                        if ("yes".equalsIgnoreCase(isOpenPrivacyGuide)) {
                                            LocalConfigManager.getInstance().setPrivacyGuideOpen(true);
                                        } else {
                                            LocalConfigManager.getInstance().setPrivacyGuideOpen(false);
                                        }
                                        String isOpenPrivacyChecked = Ut.getJsonString(aJson, "open_checked_guide", WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no");
                                        if ("yes".equalsIgnoreCase(isOpenPrivacyChecked)) {
                                            LocalConfigManager.getInstance().setPrivacyChecked(true);
                                        } else {
                                            LocalConfigManager.getInstance().setPrivacyChecked(false);
                                        }
                                        // 保存协议链接
                                        String privacyUrl = Ut.getJsonString(aJson, "re_p_url", "");
                                        // A missing re_p_url stores an empty string, which
                                        // replaces any earlier URL.
                                        LocalConfigManager.getInstance().setProtocolUrl(privacyUrl);

                                        SdkManager.getInstance().parseCustomerServiceTypeData(aContext, aJson);

                                        // Facebook falls back to "localControl" when fb_app_id is
                                        // missing. The other platforms fall back to an empty
                                        // string.
                                        PlatformManager.getInstance().setPlatformKey("facebook", Ut.getJsonString(aJson, "fb_app_id", "localControl"));
                                        PlatformManager.getInstance().setPlatformKey("apple", Ut.getJsonString(aJson, "open_apple_login", "") );
                                        PlatformManager.getInstance().setPlatformKey("google", Ut.getJsonString(aJson, "open_google_login", "") );
                                        PlatformManager.getInstance().setPlatformKey("twitter", Ut.getJsonString(aJson, "open_twitter_login", "") );
                                        PlatformManager.getInstance().setPlatformKey("vk", Ut.getJsonString(aJson, "open_vk_login", "") );
                                        PlatformManager.getInstance().setPlatformKey("huawei", Ut.getJsonString(aJson, "open_hw_login", "") );

                                        // Consent-mode collection is only ever switched on here,
                                        // never off.
                                        String collectUserInfoByConsentMode = Ut.getJsonString(aJson, "open_gl_cs_model", "no");
                                        if ("yes".equalsIgnoreCase(collectUserInfoByConsentMode)) {
                                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                                        }
                                    }

                                    @Override
                                    public void onFailed(String response, JSONObject aResponse) {
                                        // A rejected reply is reported with code 202004. A parse
                                        // exception and a transport failure both use 302005, and
                                        // the transport failure also carries the HTTP error code.
                                        ErrorReporter.getInstance().report(202004, response, request);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        ErrorReporter.getInstance().report(302005, e.getMessage(), request);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(HttpError aError) {
                        Ut.logBaseE("配置接口访问错误");
                        ErrorReporter.getInstance().reportError(302005, aError.getErrorCode(), aError.getMessage(), request);
                    }
                });
    }


    /**
     * 获取邮箱客服配置
     */
    protected static void getEmailConfig(final Context context) {
        // The network reads run on a ThreadPoolManager thread, not on the caller's thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil httpUtil = new HttpUtil();
                InputStream versionIn = httpUtil.openStream(ServerUrls.sEmailConfigVersionUrl);
                EmailHttpUtil emailHttpUtil = new EmailHttpUtil(context);
                // If the version JSON fails to parse or has no config_version, version stays ""
                // and is compared as that empty string.
                String versionjson = emailHttpUtil.readStream(versionIn);
                String version = "";
                try {
                    JSONObject jo = new JSONObject(versionjson);
                    if (jo.has("config_version")){
                        version = jo.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String configVersion = emailHttpUtil.getConfig(context, "config_version");
                // The global and email configs are downloaded only when the remote version
                // compares greater than the stored one, and the version is saved with them only
                // when both arrived. Otherwise only a version that was read is saved again.
                if (emailHttpUtil.compareVersion(version,configVersion) > 0){
                    HttpUtil globalUtil = new HttpUtil();
                    HttpUtil emailUtil = new HttpUtil();

                    InputStream globalIn = globalUtil.openStream(ServerUrls.sEmailConfigGlobalUrl);
                    InputStream emailIn = emailUtil.openStream(ServerUrls.sEmailConfigEmailUrl);

                    String globalJson = emailHttpUtil.readStream(globalIn);
                    String emailJson = emailHttpUtil.readStream(emailIn);

                    System.out.println("globalJson"+globalJson);
                    System.out.println("emailJson"+emailJson);
                    // Both bodies must be non-empty. If either is missing, nothing is saved,
                    // including the version, so the next run still compares against the older
                    // stored version and fetches again.
                    if (!Ut.isStringEmpty(globalJson) && !Ut.isStringEmpty(emailJson)) {
                        emailHttpUtil.saveConfig(context, "config_version", version);
                        emailHttpUtil.saveConfig(context, "config_global", globalJson);
                        emailHttpUtil.saveConfig(context, "config_mailinfo", emailJson);
                    }
                } else if (!Ut.isStringEmpty(version)) {
                    System.out.println("没有更新");
                    emailHttpUtil.saveConfig(context, "config_version", version);
                }
            }
        });
    }
}
