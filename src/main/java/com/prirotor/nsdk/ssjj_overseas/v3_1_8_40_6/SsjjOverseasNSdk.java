/*
 * Adapts the FNSDK facade to the BaseChannel contract: the channel's init, login, account switch,
 * logout, pay, exit and Activity lifecycle calls are forwarded to FNSDK, and each asynchronous
 * FNBack result is turned into a numeric callback on nsdk. init must run first, because it
 * registers the listener that reports login, logout and account-switch outcomes, and that listener
 * is where state moves between Inited and Logined. Two fields carry state between calls:
 * accountSwitching links accountSwitch to that listener, and payParams keeps the last order's
 * parameters for the delivery log sent later from commonEvent. commonEvent dispatches extra
 * features such as image picking, translation and role logs to hw_api methods, most of whose
 * result codes are passed through specialApiCodeToFNCode before they are checked.
 */
package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSLogType;
import com.tordetix.nsdk.SDKState;
import com.tordetix.nsdk.channel.BaseChannel;
import com.tordetix.nsdk.channel.ChannelExtension;
import com.tordetix.nsdk.channel.ExtComponent;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.tool.NSdkLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Channel that also supplies an ExtComponent through ChannelExtension. All SDK work goes through
 * the static FNSDK facade, except onAttachedToWindow, which uses the SsjjFNSDK singleton.
 */
public class SsjjOverseasNSdk extends BaseChannel implements ChannelExtension {

    /**
     * Tag for android.util.Log calls only; other messages go through the inherited log or
     * NSdkLogger.
     */
    private final String logTag = "NSdkOverseas";

    @Override
    public void init(Activity activity, Map<String, String> config, Bundle arg) {
        // State stays Initing until the FNSDK.init callback moves it to Inited on code 1, or back
        // to Default on any other code.
        super.state = SDKState.Initing;
        FNParam param = new FNParam();
        param.putObj("activity", activity);
        FNSDK.init(param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                // Only code 1 counts as success. nsdk receives 10 with Inited, and any other code
                // gives 11 with Default.
                if (code == 1) {
                    state = SDKState.Inited;
                    nsdk.onInitCallback(10, "Init successful", state);
                } else {
                    state = SDKState.Default;
                    nsdk.onInitCallback(11, "Init failed", state);
                }
            }
        });

        // Registers the listener for login-state results. login, switchUser and logout are invoked
        // elsewhere without a callback, so their outcomes reach nsdk only through this listener,
        // which is why init has to run before them.
        FNSDK.invoke("setCallbackLoginState", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                // Cancel (-2) and failure (-1) both return state to Inited with empty uid fields.
                // They differ only in the callback code, 22 versus 21.
                if (code == -2) {
                    Log.i(logTag, "登录取消");
                    state = SDKState.Inited;
                    nsdk.onLoginCallback(22, new NSLoginResult("", "", "", "Login cancel", false), state);
                }else if (code == -1) {
                    Log.i(logTag, "登录失败");
                    state = SDKState.Inited;
                    nsdk.onLoginCallback(21, new NSLoginResult("", "", "", "Login failed", false), state);
                }else if (code == 1) {
                    Log.i(logTag, "登录成功");
                    state = SDKState.Logined;
                    // uid and ext come from the FNParam. The third NSLoginResult argument is null
                    // here, while the failure paths pass an empty string.
                    String uid = data.get("uid");
                    String extra = data.get("ext");
                    nsdk.onLoginCallback(20, new NSLoginResult(uid, extra, null, "Login successful", true), state);
                }else if (code == 6) {
                    // A failed logout reports 61 and leaves both state and accountSwitching
                    // unchanged.
                    Log.i(logTag, "注销失败");
                    nsdk.onAccountSwitchCallBack(61, "Switch Account failed");
                }
                else if (code == 5) {
                    // Logout success. State is not changed in either branch below; with
                    // accountSwitching false, a plain logout is reported to nsdk as a successful
                    // switch (60).
                    Log.i(logTag, "onBack: 注销成功"+accountSwitching);
                    // logout was triggered by accountSwitch, so log in again
                    if(accountSwitching){
                        FNSDK.invoke("login");
                        // Cleared right after re-invoking login. No 60 is sent for this switch;
                        // the new login result later arrives through the code 1 branch as callback
                        // 20.
                        accountSwitching = false;
                    }else {
                        nsdk.onAccountSwitchCallBack(60, "Switch Account successful");
                    }

                }
                else if (code == 3) {
                    // Code 3 comes from switchUser. Two callbacks are sent, in this order: the
                    // switch result 60, then a fresh login result 20 carrying the new uid and ext.
                    Log.i(logTag, "切换账号成功");
                    state = SDKState.Logined;
                    String uid = data.get("uid");
                    String extra = data.get("ext");
                    nsdk.onAccountSwitchCallBack(60, "Switch Account successful");
                    nsdk.onLoginCallback(20, new NSLoginResult(uid, extra, null, "Login successful", true), state);
                }
                else {
                    // Any other code is only logged, and no callback reaches nsdk.
                    Log.i(logTag, "default");
                }
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // No callback is passed here; the result comes back through the listener registered in
        // init.
        FNSDK.invoke("login");
    }

    /**
     * Set only by accountSwitch, and cleared only by the code 5 branch of the listener in init.
     * That branch reads it to decide between logging in again and reporting 60.
     */
    boolean accountSwitching = false;

    @Override
    public void accountSwitch(Activity activity) {
        // switchUser is preferred, and logout followed by re-login is the fallback. If neither is
        // supported, nothing is invoked and nsdk gets no callback.
        if(FNSDK.isSupport("switchUser")){
            Log.i(logTag, "accountSwitch: 切换账号");
            FNSDK.invoke("switchUser");
        }else if (FNSDK.isSupport("logout")){
            Log.i(logTag, "accountSwitch: 注销账号");
            accountSwitching = true;
            FNSDK.invoke("logout");
        }
    }

    @Override
    public void logout(Activity activity) {
        // When logout is unsupported, the call does nothing and no callback follows.
        if(FNSDK.isSupport("logout")) {
            FNSDK.invoke("logout");
        }
    }

    /**
     * The anti-addiction hooks, event reporting and real-name query below forward nothing to FNSDK
     * in this channel.
     */
    @Override
    public void setAntiAddictGameStart() {
    }

    @Override
    public void setAntiAddictGameEnd() {
    }

    @Override
    public void reportAntiAddictExecute(NSAntiAddictRet ret, long executeTime) {

    }

    @Override
    public void reportEvent(Activity activity, String str, NSLogType type, boolean sub, int level) {
    }

    @Override
    public void queryChannelRealNameStatus(Activity activity, NSRealNameInfo nsRealNameInfo) {

    }

    /**
     * Parameters of the most recent startPay call, kept so the DELIVER_FINISH_LOG branch of
     * commonEvent can attach them. The field is null until startPay has run on this instance.
     */
    private FNParam payParams;
    @Override
    protected void startPay(Activity activity, NSPayInfo payInfo, String orderId, String info) {
        // A fresh FNParam per order, so an earlier order's keys never linger in payParams.
        payParams = new FNParam();

        // Converts the integer price to the yuan string the SDK expects. For example, 600 gives
        // 600 / 100.0 = 6.0 and the string "6.0", and 1 gives "0.01".
        payParams.put("price", payInfo.price / 100.0 + "");///< 元为单位,如0.01
        payParams.put("productId", payInfo.productId);///< 商品id
        payParams.put("productName", payInfo.productName);///< 商品名
        payParams.put("productDesc", payInfo.productDesc);///< 商品介绍
        // Count, ratio and level are turned into strings by concatenating with an empty string.
        payParams.put("productCount", payInfo.buyNum + "");///< 商品数量
        payParams.put("rate", payInfo.ratio + "");///< 充值比例
        payParams.put("coinName", payInfo.coinName);///< 货币名称
        // The channel order id travels as callbackInfo, the pass-through value.
        payParams.put("callbackInfo", orderId);///< 透传参数
        // Sends only the part after the first underscore. "abc_123" gives "123" and "a_b_c" gives
        // "b"; a uid with no underscore is sent whole.
        payParams.put("uid", payInfo.uid.contains("_") ? payInfo.uid.split("_")[1] : payInfo.uid);///< 用户帐号id
        payParams.put("serverId", payInfo.serverId);///< 玩家游戏区服id
        payParams.put("roleId", payInfo.roleId);///< 玩家游戏角色id
        payParams.put("roleName", payInfo.roleName);///< 玩家游戏角色名
        payParams.put("roleLevel", payInfo.roleLevel + "");///< 玩家游戏角色等级

        // Success is decided by FNCode.isSucc rather than an exact code. The SDK's message string
        // is handed to nsdk with 30 on success or 31 otherwise.
        FNSDK.invoke("pay", payParams, new FNBack() {
            @Override
            public void onBack(int code, String data, FNParam param) {
                if (FNCode.isSucc(code)) {
                    nsdk.onPayCallback(30, data);
                } else {
                    nsdk.onPayCallback(31, data);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This and the lifecycle methods below forward without checks. The optional hooks further
        // down are first checked with FNSDK.isSupport.
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back presses reach the SDK only when it supports the hook; otherwise the channel does
        // nothing here.
        if(FNSDK.isSupport("onBackPressed")) {
            FNSDK.invoke("onBackPressed");
        }
    }

    @Override
    public void onPause(Activity activity) {
        FNSDK.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        FNSDK.onResume();
    }

    @Override
    public void onStop(Activity activity) {
        FNSDK.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        FNSDK.onDestroy();
    }

    @Override
    public void onStart(Activity activity) {
        FNSDK.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        FNSDK.onRestart();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FNSDK.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            // The Configuration is passed as an object under the key "configuration", not
            // converted to a string.
            param.putObj("configuration", newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            // requestCode is sent as a string, while the two arrays go in as objects. No callback
            // is passed, so the result is not reported back.
            param.put("requestCode", requestCode + "");
            param.putObj("permissions", permissions);
            param.putObj("grantResults", grantResults);
            FNSDK.invoke("onRequestPermissionsResult", param, null);
        }
    }

    @Override
    public void onAttachedToWindow(Activity activity) {
        // Logs at error level before and after the support check. It calls the SsjjFNSDK singleton
        // with the activity and null arguments instead of the FNSDK facade.
        log.error("onAttachedToWindow :: isSurportFunc判断语句前");
        if(SsjjFNSDK.getInstance().isSurportFunc("onAttachedToWindow")){
            log.error("onAttachedToWindow :: true判断成功");
            SsjjFNSDK.getInstance().invoke(activity, "onAttachedToWindow",null,null);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            // hasFocus is boxed and stored as an object under the key "hasFocus".
            param.putObj("hasFocus",hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }


    @Override
    public ExtComponent getNSExtComponent() {
        // Each call builds a new ExtComponent and stores it in the inherited extComponent field
        // before returning it.
        return (extComponent = new ExtComponent() {
            @Override
            public void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo) {
                try {
                    // Role reports without a dataType are skipped before any FNSDK call is made.
                    if(TextUtils.isEmpty(roleInfo.dataType))
                        return;
                    submitGameRoleInfo(activity, roleInfo);
                } catch (Exception e) {
                    // Any exception from building or sending the role logs is caught and logged as
                    // a warning, so submitLoginGameRole never throws to the game.
                    log.warn("roleinfo error" + e.getMessage());
                }
            }
        });
    }

    /**
     * Chooses the log by dataType: "0" is server selection, "1" is entering the game, "2" is role
     * creation and "3" is a level change. Any other value sends nothing. Fields are read from
     * roleInfo, and the server keys are filled from zoneId and zoneName.
     */
    final void submitGameRoleInfo(Activity activity, NSRoleInfo roleInfo) {
        log.infoAndRecord("----submitGameRoleInfo----"+roleInfo.dataType);
        if ("0".equals(roleInfo.dataType)) {
            FNParam info = new FNParam();
            info.put("userName", roleInfo.userName);
            info.put("roleId", roleInfo.roleId);
            info.put("roleLevel", roleInfo.roleLevel);
            info.put("serverId", roleInfo.zoneId);
            FNSDK.invoke("logSelectServer", info);
        } else if ("1".equals(roleInfo.dataType)) {
            // Same underscore rule as startPay, for example "abc_123" gives "123". An exception
            // here is caught by submitLoginGameRole.
            String uid = roleInfo.uid.contains("_") ? roleInfo.uid.split("_")[1] : roleInfo.uid;
            FNParam roleInfoLogParam = new FNParam();
            roleInfoLogParam.put("hw_param_log_roleName", roleInfo.roleName);
            roleInfoLogParam.put("hw_param_log_roleId", roleInfo.roleId);
            // For "1", the role login log goes before logEnterGame. For "2", it goes after
            // logCreateRole.
            FNSDK.invoke("hw_api_logRoleLoginLog", roleInfoLogParam);

            FNParam info = new FNParam();
            info.put("uid", uid);
            info.put("roleId", roleInfo.roleId);
            info.put("roleName", roleInfo.roleName);
            info.put("roleLevel", roleInfo.roleLevel);
            info.put("serverId", roleInfo.zoneId);
            info.put("serverName", roleInfo.zoneName);

            FNSDK.invoke("logEnterGame", info);
        } else if ("2".equals(roleInfo.dataType)) {
            FNParam roleInfoParam = new FNParam();
            roleInfoParam.put("roleId", roleInfo.roleId);
            roleInfoParam.put("roleName", roleInfo.roleName);
            roleInfoParam.put("serverId", roleInfo.zoneId);
            roleInfoParam.put("serverName", roleInfo.zoneName);

            FNSDK.invoke("logCreateRole", roleInfoParam);

            FNParam roleInfoLogParam = new FNParam();
            roleInfoLogParam.put("hw_param_log_roleName", roleInfo.roleName);
            roleInfoLogParam.put("hw_param_log_roleId", roleInfo.roleId);
            FNSDK.invoke("hw_api_logRoleLoginLog", roleInfoLogParam);
        } else if ("3".equals(roleInfo.dataType)) {
            // A level change sends only roleLevel and serverId, with no role or user identifiers.
            FNParam roleInfoParam = new FNParam();
            roleInfoParam.put("roleLevel", roleInfo.roleLevel);
            roleInfoParam.put("serverId", roleInfo.zoneId);

            FNSDK.invoke("logRoleLevel",roleInfoParam);
        }
    }

    @Override
    public void exit(Activity activity) {
        // The exit dialog's result decides what happens. Code -2 reports 51 to nsdk, code 1
        // releases the SDK and ends the process, and any other code does nothing.
        FNSDK.invoke("showExitDialog", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                if (code == -2){
                    nsdk.onExitCallBack(51,null);
                }else if (code == 1) {
                    // The release callback ignores its code. Once it fires, the activity is
                    // finished and System.exit(0) stops the process, so no exit callback reaches
                    // nsdk on this path.
                    FNSDK.invoke("release", new FNParam(), new FNBack() {
                        @Override
                        public void onBack(int code, String msg, FNParam data) {
                            activity.finish();
                            System.exit(0);
                        }
                    });
                }
            }
        });


    }


    @Override
    public void commonEvent(Activity activity, CommonEvent type, HashMap<String, Object> hash) {
        // Logs the whole hash at error level before dispatching on the event type.
        NSdkLogger.getInstance().error("===hash=="+hash);
        if (type == CommonEvent.LOGIN_FINISH_LOG) {
            FNParam loginData = new FNParam();
            // Objects.requireNonNull throws a NullPointerException, not caught here, when a
            // required key is missing from hash. The same holds for every required key in the
            // branches below.
            String loginUid = Objects.requireNonNull(hash.get("uid")).toString();
            if(loginUid.contains("_")){
                loginUid = loginUid.split("_")[1];
            }
            NSdkLogger.getInstance().error("===hash uid=="+loginUid);
            loginData.put("uid", loginUid);///< 用户在渠道的id
            loginData.put("userName", Objects.requireNonNull(hash.get("userName")).toString());
            FNSDK.invoke("logLoginFinish", loginData);
        } else if (type == CommonEvent.DELIVER_FINISH_LOG) {
            FNParam payData = new FNParam();
            // Attaches the FNParam built by the most recent startPay. If no pay has started on
            // this instance, null is attached.
            payData.putObj("param_pay_productinfo", payParams);
            payData.put("param_pay_money", Objects.requireNonNull(hash.get("amount")).toString());
            payData.put("param_pay_orderid", Objects.requireNonNull(hash.get("orderid")).toString());
            FNSDK.invoke("func_logPayFinish", payData);
        }else if (type == CommonEvent.BIND_TEMP_ACCOUNT) {
            // The branches from here on delegate to helpers. Each helper answers through
            // nsdk.onCommonEventCallback, with 0 on success and 1 on failure.
            bindTempAccount();
        }else if (type == CommonEvent.CAMERA_EVENT) {
            takeCamera(activity,hash);
        }else if (type == CommonEvent.PICK_IMAGE_EVENT) {
            pickLocalImage();
        }else if (type == CommonEvent.CROP_IMAGE_EVENT) {
            cropImage(activity,hash);
        }else if (type == CommonEvent.UPLOAD_IMAGE_EVENT) {
            uploadImage(activity,hash);
        }else if (type == CommonEvent.SET_LANGUAGE_EVENT) {
            setLanguageType(activity,hash);
        }else if (type == CommonEvent.TRANSLATE_CONTENT_EVENT) {
            translateContent(activity,hash);
        }else if (type == CommonEvent.STORE_PRAISE_GUIDE) {
            storePraiseGuide(activity,hash);
        }else if (type == CommonEvent.PURCHASE_PRODUCT_CURRENCY) {
            getCurrencyType(activity,hash);
        }else if (type == CommonEvent.FIRE_BASE_TOKEN) {
            getFirebaseToken();
        }else if (type == CommonEvent.AF_LOG) {
            FNParam logData = new FNParam();
            // The contentEvent value from hash becomes the event name of the hw_api log.
            logData.put("hw_param_logEventName", Objects.requireNonNull(hash.get("contentEvent")).toString());
            FNSDK.invoke("hw_api_logEventLog", logData);
        }else if (type == CommonEvent.GUIDE_EVENT) {
            FNParam logData = new FNParam();
            // The hash keys event and eventValue are renamed to event and event_value for
            // logGameEvent.
            logData.put("event", Objects.requireNonNull(hash.get("event")).toString());
            logData.put("event_value", Objects.requireNonNull(hash.get("eventValue")).toString());
            FNSDK.invoke("logGameEvent", logData);
        }else if(type == CommonEvent.GET_OVERSEAS_IP) {
            getOverseasIP();
        }
    }

    private void getFirebaseToken() {
        FNSDK.invoke("hw_api_getFirebaseToken", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                // The raw code is translated first, so the translated code must be 1 for the token
                // to be read from hw_param_firebaseToken.
                code = specialApiCodeToFNCode(code);
                HashMap<String,Object> map = new HashMap<>();
                if (code == 1) {
                    map.put("firebaseToken", data.get("hw_param_firebaseToken"));
                    map.put("msg", "获取成功");
                    nsdk.onCommonEventCallback(0, map);
                } else {
                    map.put("msg", "获取失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }

        });
    }

    private void getCurrencyType(Activity activity, HashMap<String, Object> hash) {
        FNParam productParam = new FNParam();
        productParam.put("hw_param_product_id", Objects.requireNonNull(hash.get("google_product_id")).toString());
        // The raw callback code is compared with 1 here, with no pass through
        // specialApiCodeToFNCode, unlike the other hw_api helpers.
        FNSDK.invoke("hw_api_getPurchaseProductCurrencyCode", productParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                HashMap<String,Object> map = new HashMap<>();
                if (code == 1) {
                    map.put("currencyCode", param.get("hw_param_product_currency_code"));
                    map.put("msg", "获取币种成功");
                    nsdk.onCommonEventCallback(0, map);
                } else {
                    map.put("msg", "获取币种失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }

    private void storePraiseGuide(Activity activity, HashMap<String, Object> hash) {
        FNSDK.invoke("hw_api_storePraiseGuide", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                // After translation, only 1 counts as a successful redirect, and every other code
                // reports 1 to nsdk.
                code = specialApiCodeToFNCode(code);
                HashMap<String,Object> map = new HashMap<>();
                if (code == 1) {
                    map.put("msg", "跳转成功");
                    nsdk.onCommonEventCallback(0, map);
                } else {
                    map.put("msg", "跳转失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }


    private void translateContent(Activity activity, HashMap<String, Object> hash) {
        FNParam translateParam = new FNParam();
        translateParam.put("hw_param_translate_content",Objects.requireNonNull(hash.get("content")).toString());
        translateParam.put("hw_param_translate_target",Objects.requireNonNull(hash.get("target")).toString());
        FNSDK.invoke("hw_api_translateContent", translateParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                code = specialApiCodeToFNCode(code);
                HashMap<String,Object> map = new HashMap<>();
                if (code == 1) {
                    // The translated text is taken from msg, not from the FNParam. On failure the
                    // content is an empty string.
                    map.put("content", msg);
                    map.put("msg", "翻译成功");
                    nsdk.onCommonEventCallback(0, map);
                } else {
                    map.put("content", "");
                    map.put("msg", "翻译失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }


    private void setLanguageType(Activity activity, HashMap<String, Object> hash) {
        FNParam languageParam = new FNParam();
        // This line uses get(...).toString() without requireNonNull, so a missing languageType
        // also throws a NullPointerException from toString.
        languageParam.put("hw_param_language_type",hash.get("languageType").toString());
        FNSDK.invoke("hw_api_selectLanguage", languageParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                code = specialApiCodeToFNCode(code);
                HashMap<String,Object> map = new HashMap<>();
                if (code == 1) {
                    map.put("msg", "切换语言成功");
                    nsdk.onCommonEventCallback(0, map);
                } else {
                    map.put("msg", "切换语言失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }



    private void uploadImage(Activity activity, HashMap<String, Object> hash) {
        Log.i("NSdk", "uploadImage: 上传图片");
        FNParam uploadParam = new FNParam();
        uploadParam.put("hw_param_imagePath", Objects.requireNonNull(hash.get("imagePath")).toString());
        uploadParam.put("hw_param_imageIsCompress", Objects.requireNonNull(hash.get("isCompress")).toString());
        uploadParam.put("hw_param_imageCustomSize", Objects.requireNonNull(hash.get("size")).toString());
        uploadParam.put("hw_param_imageType", Objects.requireNonNull(hash.get("type")).toString());

        FNSDK.invoke("hw_api_uploadHeadImage", uploadParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // Only a translated code of 1 or -1 produces a callback. Any other code is logged
                // and nsdk is not called.
                code = specialApiCodeToFNCode(code);
                log.error("uploadImage-->>"+"code="+code+",msg="+msg+",data="+param);
                if (code == 1) {
                    String imageId = param.get("hw_param_imageId");
                    String imageUrl = param.get("hw_param_imageUrl");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("imageId", imageId);
                    map.put("imageUrl", imageUrl);
                    map.put("msg", "图片上传成功");
                    nsdk.onCommonEventCallback(0, map);
                } else if (code == -1) {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("msg", "图片上传失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }


    private void cropImage(Activity activity, HashMap<String, Object> hash) {
        Log.i("NSdk", "pickLocalImage: 裁剪图片");
        FNParam cropImageParam = new FNParam();
        cropImageParam.put("hw_param_imagePath", Objects.requireNonNull(hash.get("imagePath")).toString());
        cropImageParam.put("hw_param_crop_outputPath", Objects.requireNonNull(hash.get("outputPath")).toString());
        cropImageParam.put("hw_param_crop_aspectW", Objects.requireNonNull(hash.get("width")).toString());
        cropImageParam.put("hw_param_crop_aspectH", Objects.requireNonNull(hash.get("height")).toString());
        cropImageParam.put("hw_param_crop_outputW", Objects.requireNonNull(hash.get("outWidth")).toString());
        cropImageParam.put("hw_param_crop_outputH", Objects.requireNonNull(hash.get("outHeight")).toString());
        FNSDK.invoke("hw_api_pickImageFromCrop", cropImageParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // As with uploadImage, codes other than 1 and -1 after translation only produce a
                // log line. On success the cropped file path is returned under imagePath.
                code = specialApiCodeToFNCode(code);
                log.error("cropImage-->>"+"code="+code+",msg="+msg+",data="+param);
                if (code == 1) {
                    String outputPath = param.get("hw_param_crop_outputPath");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("imagePath", outputPath);
                    map.put("msg", "裁剪图片成功");
                    nsdk.onCommonEventCallback(0, map);
                } else if (code == -1){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("msg", "裁剪图片失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }

    private void pickLocalImage() {
        Log.i("NSdk", "pickLocalImage: 选择本地图片");
        FNSDK.invoke("hw_api_pickImageFromLocal", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // This helper logs the raw code before translating, whereas the other image
                // helpers log the translated value.
                log.error("pickLocalImage-->>"+"code="+code+",msg="+msg+",data="+param);
                code = specialApiCodeToFNCode(code);
                if (code == 1) {
                    String outputPath = param.get("hw_param_local_outputPath");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("imagePath", outputPath);
                    map.put("msg", "获取图片成功");
                    nsdk.onCommonEventCallback(0, map);
                } else if (code == -1){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("msg", "获取图片失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }

    private void takeCamera(Activity activity, HashMap<String, Object> hash) {
        FNParam cameraParam = new FNParam();
        cameraParam.put("hw_param_camera_outputPath", Objects.requireNonNull(hash.get("outputPath")).toString());
        cameraParam.put("hw_param_camera_fileType", Objects.requireNonNull(hash.get("fileType")).toString());
        FNSDK.invoke("hw_api_pickImageFromCamera", cameraParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // On success the saved camera image path is returned under imagePath. Codes other
                // than 1 and -1 after translation send no callback.
                code = specialApiCodeToFNCode(code);
                log.error("takeCamera-->>"+"code="+code+",msg="+msg+",data="+param);
                if (code == 1) {
                    String outputPath = param.get("hw_param_camera_outputPath");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("imagePath", outputPath);
                    map.put("msg", "保存成功");
                    nsdk.onCommonEventCallback(0, map);
                } else if (code == -1){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("msg", "保存失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }

    private void bindTempAccount() {
        // Passes null instead of an empty FNParam. On success, username, timestamp, suid and
        // suidSignStr from the SDK are copied into the result map.
        FNSDK.invoke("hw_api_bindTempAccount", null, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                code = specialApiCodeToFNCode(code);
                if (code == 1) {
                    String userName = data.get("hw_param_bind_username");
                    String timestamp = data.get("hw_param_bind_timestamp");
                    String suid = data.get("hw_param_bind_suid");
                    String suidSignStr = data.get("hw_param_bind_suidSignStr");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("userName", userName);
                    map.put("timestamp", timestamp);
                    map.put("msg", "绑定成功");
                    map.put("suid", suid);
                    map.put("suidSignStr", suidSignStr);
                    nsdk.onCommonEventCallback(0, map);
                } else if (code == -1){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("msg", "绑定失败");
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }


    private void getOverseasIP() {
        // When getCfgData is unsupported, nsdk gets 1 with an empty map right away, and no SDK
        // call is made.
        if(!FNSDK.isSupport("getCfgData")){
            nsdk.onCommonEventCallback(1, new HashMap<>());
            return;
        }
        FNSDK.invoke("getCfgData", null, new FNBack() {

            @Override
            public void onBack(int code, String msg, FNParam param) {
                HashMap<String,Object> map = new HashMap<>();
                // Every result map carries the raw code and msg, including the failure callbacks
                // sent below.
                map.put("code",code);
                map.put("msg",msg);
                if (code == 1) {
                    String cfgJson = param.get("cfgJson");
                    try {
                        // A missing itp object or a non-numeric value makes this block throw. The
                        // throw is caught below, and nsdk then gets 1 with only code and msg in
                        // the map.
                        JSONObject itpObject = new JSONObject(cfgJson).optJSONObject("itp");
                        String itpValue = itpObject.optString("value");
                        String itpValueFormat = intToIp(Long.parseLong(itpValue));
                        JSONObject continentObject = itpObject.optJSONObject("continent");
                        if (continentObject != null) {
                            // The continent object is returned as JSON text, or as an empty string
                            // when cfgJson has none.
                            map.put("itpContinent", continentObject.toString());
                        } else {
                            map.put("itpContinent", "");
                        }
                        map.put("itpValue", itpValue);
                        map.put("itpValueFormat", itpValueFormat);
                        map.put("cfgJson", cfgJson);
                        nsdk.onCommonEventCallback(0, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                        nsdk.onCommonEventCallback(1, map);
                    }
                } else {
                    nsdk.onCommonEventCallback(1, map);
                }
            }
        });
    }

    // Formats the lowest 32 bits of a number as a dotted IPv4 address
    final String intToIp(long i) {
        return (i >> 24 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i & 0xFF);
    }

    // Swaps the success (-1) and failure (1) codes of the special APIs to FN codes
    final int specialApiCodeToFNCode(int code) {
        // Only -1 and 1 are exchanged. For example, -1 becomes 1, 1 becomes -1, and -2 or 0 pass
        // through unchanged.
        if (code == -1) {
            code = 1;
        } else if (code == 1) {
            code = -1;
        }
        return code;
    }
}
