/*
 * Routes each FN API call by name to the welvaren login, pay, web view, image, permission, notch
 * and other helpers, and turns their answers into the FN core's codes and parameter bags. invoke
 * is the single entry; one lazily created shared instance holds the init adapter and the
 * login-state listener, so setCallbackLoginState must come before login, switchUser or logout for
 * their answers to be heard, and init must run for initAfterLoginFinished to be called after a
 * login. Answers go through one of three translations: toFN (code kept, sign swapped for some
 * APIs), welvarenBack (0, 2, other to 1, -2, -1) or a per-API mapping written inline.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.fnadv.FnAdv;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.log2.customevent.GameLogger;
import com.lanvelor.fnsdk.core.log2.customevent.LoginStateLogger;
import com.prirotor.notch.NotchAdapterFactory;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.extension.common.CommonExtension;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.extension.priase.PraiseManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.plugin.assistant.sdk.assistant.core.AssistantController;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The FN core: dispatches each FN API by name to the welvaren part that does its work. Codes: 1
 * success, -1 failure, -2 cancel.
 */
public class SsjjFNSDK {

    /**
     * The APIs invoke dispatches (and the ad plugin's FnAdv.APIS, the game logs' GameLogger.APIS); isSurportFunc
     * answers true for exactly these.
     */
    private static final List<String> APIS = Arrays.asList(
            "init", "setCallbackLoginState", "onRequestPermissionsResult",
            "hw_api_openSdkWebview", "hw_api_showBbs", "showExitDialog", "release",
            "login", "switchUser", "logout",
            "hw_api_translateContent", "hw_api_selectLanguage", "hw_api_getPurchaseProductCurrencyCode",
            "hw_api_getFirebaseToken", "getCfgData", "shareTo", "checkPermissions",
            "hasCutout", "adaptCutout", "getCutoutSize", "getStatusBarHeight",
            "hw_api_showActivityFullBanner", "hw_api_openCustomerServices",
            "hw_api_pickImageFromLocal", "hw_api_pickImageFromCamera", "hw_api_pickImageFromCrop",
            "hw_api_uploadHeadImage", "onActivityResult", "storeGuide", "hw_api_storePraiseGuide",
            "pay",
            "hw_api_bindTempAccount", "hw_api_deleteAccount", "hw_api_changePassword");

    /**
     * Created on first getInstance and kept for the process; synchronized creation keeps one
     * instance even when threads race.
     */
    private static SsjjFNSDK sInstance;

    /**
     * Set by init and cleared by release; a login only calls initAfterLoginFinished while it is
     * set.
     */
    private BaseInitSdkAdapterImpl mInitAdapter;

    /** The long-lived login-state listener; login, switchUser and logout answer through it. */
    SsjjFNListener mLoginStateListener;

    /**
     * The lock covers only the check and creation, not any use of the instance.
     */
    public static synchronized SsjjFNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSDK();
        }
        return sInstance;
    }

    /**
     * Also true for the ad plugin's and game logger's APIs, which invoke hands to FnAdv and
     * GameLogger.
     */
    public boolean isSurportFunc(String api) {
        return APIS.contains(api) || FnAdv.APIS.contains(api) || GameLogger.APIS.contains(api);
    }

    /** params and listener may be null. */
    public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
        // A null bag becomes an empty one so the branches can read keys without checks; a missing
        // key reads as null.
        if (params == null) {
            params = new SsjjFNParams();
        }
        if ("init".equals(api)) {
            init(activity, params, listener);
        } else if ("setCallbackLoginState".equals(api)) {
            // Each call replaces the previous listener, wrapped in LoginStateLogger; this branch
            // gives no answer of its own.
            mLoginStateListener = new LoginStateLogger(listener);
        } else if ("onRequestPermissionsResult".equals(api)) {
            // requestCode must be numeric text: Integer.parseInt throws for null or other text,
            // out of invoke. permissions and grantResults are taken as the arrays Android hands to
            // onRequestPermissionsResult.
            PermissionRequester.onRequestPermissionsResult(Integer.parseInt(params.get("requestCode")),
                    (String[]) params.getObj("permissions"), (int[]) params.getObj("grantResults"));
        } else if ("hw_api_translateContent".equals(api)) {
            // Translation answers are sign-swapped: a success reaches the caller as -1.
            CommonExtension.translate(params.get("hw_param_translate_content"), params.get("hw_param_translate_target"),
                    toFN(listener, true));
        } else if ("hw_api_selectLanguage".equals(api)) {
            final SsjjHaiWaiListener selected = toFN(listener, true);
            CommonExtension.selectLanguage(params.get("hw_param_language_type"), (code, msg, result) -> {
                // Runs on every answer, success or not, before the caller's listener.
                FNInfo.initBeforeFnInit(); // langcode follows
                selected.onCallback(code, msg, result);
            });
        } else if ("hw_api_getPurchaseProductCurrencyCode".equals(api)) {
            // toFN without swap passes welvaren's code on as it is.
            CommonExtension.getProductCurrencyCode(activity, params.get("hw_param_product_id"), toFN(listener, false));
        } else if ("hw_api_getFirebaseToken".equals(api)) {
            CommonExtension.getFirebaseToken(toFN(listener, true));
        } else if ("getCfgData".equals(api)) {
            // Answers through the listener as it is, not through toFN; FNCfgData already uses FN
            // codes 1 and -1.
            FNCfgData.request(activity, listener);
        } else if ("shareTo".equals(api)) {
            // shareTo and checkPermissions pass the whole bag to welvaren and answer without swap.
            CommonExtension.share(activity, toHaiWai(params), toFN(listener, false));
        } else if ("checkPermissions".equals(api)) {
            PermissionRequester.check(activity, toHaiWai(params), toFN(listener, false));
        } else if ("hasCutout".equals(api) || "adaptCutout".equals(api) || "getCutoutSize".equals(api)
                || "getStatusBarHeight".equals(api)) {
            // All four cutout APIs share one method that switches on the name again.
            cutout(activity, api, listener);
        } else if (GameLogger.APIS.contains(api)) {
            GameLogger.log(api, params);
        } else if ("pay".equals(api)) {
            // the welvaren pay screen for this trade: 1 paid, -1 not paid, -2 cancelled
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_PAY_START);
            // The FN params map to welvaren's trade by these keys; an absent key leaves the field
            // null.
            WelvarenTradeInfo trade = new WelvarenTradeInfo();
            trade.money = params.get("price");
            trade.sku = params.get("productId");
            trade.productName = params.get("productName");
            trade.callbackInfo = params.get("callbackInfo");
            trade.serverId = params.get("serverId");
            trade.roleId = params.get("roleId");
            trade.currencyCode = params.get("currencyCode");
            PayManager.getInstance().startPay(activity, trade, (code, msg, result) -> {
                // 1 logs success, -2 cancel, any other code failure; the code itself reaches the
                // listener unchanged.
                FNCustomEventMgr.getInstance().logEvent(code == 1 ? CustomEventName.FN_PAY_SUCC
                        : code == -2 ? CustomEventName.FN_PAY_CANCEL : CustomEventName.FN_PAY_FAIL);
                SsjjFNParams fnParams = new SsjjFNParams();
                // The welvaren result is copied into a fresh FN bag, key by key.
                fnParams.getAll().putAll(result.getAll());
                if (listener != null) listener.onCallback(code, msg, fnParams);
            });
            // startPay has already run in both branches; without the currency info, which loads
            // after login, the trade is ended with -1 instead of opening the pay activity.
            if (PayManager.getInstance().getCurrencyInfo() == null) {
                PayManager.getInstance().finishPay(-1, "pay config not loaded");
            } else {
                // The pay screen opens as the SDK activity named welvarenThirdPayActivity, with an
                // empty intent.
                ActivityProxy.openSdkActivity(activity, new Intent(), "welvarenThirdPayActivity");
            }
        } else if ("showExitDialog".equals(api)) {
            showExitDialog(activity, listener);
        } else if ("release".equals(api)) {
            // Dropping the login-state listener means later login answers are not delivered until
            // setCallbackLoginState is called again.
            mLoginStateListener = null;
            mInitAdapter = null;
            if (listener != null) {
                listener.onCallback(1, "release succ", new SsjjFNParams());
            }
        } else if (FnAdv.APIS.contains(api)) {
            // FnAdv answers code and message only, so the listener gets an empty bag.
            FnAdv.invoke(activity, api, params.getAll(), (code, msg) -> {
                if (listener != null) listener.onCallback(code, msg, new SsjjFNParams());
            });
        } else if ("hw_api_openSdkWebview".equals(api)) {
            // answers 101 when the page closes, 102 with the page's callback
            WelvarenWebViewActivity.openWebView(activity, toHaiWai(params), new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                    // The page's result entries are copied unchanged and the code reaches the
                    // caller as welvaren gives it.
                    SsjjFNParams fnParams = new SsjjFNParams();
                    fnParams.getAll().putAll(result.getAll());
                    if (listener != null) {
                        listener.onCallback(code, msg, fnParams);
                    }
                }
            });
        } else if ("hw_api_showBbs".equals(api)) {
            // Opens only url and title and passes no listener, so the caller gets no answer.
            WelvarenWebViewActivity.openWebView(activity, params.get("hw_param_url"), params.get("hw_param_title"));
        } else if ("login".equals(api)) {
            // 1 is the success code login reports and 3 the one switchUser reports; both go to the
            // login-state listener, not to the listener passed here.
            BaseLoginAdapterImpl.getInstance().login(activity, loginState(activity, 1));
        } else if ("switchUser".equals(api)) {
            BaseLoginAdapterImpl.getInstance().switchUser(activity, loginState(activity, 3));
        } else if ("hw_api_bindTempAccount".equals(api)) {
            // the bind answers welvaren's 0 bound, 1 failed
            final SsjjHaiWaiListener bound = toFN(listener, true);
            // Welvaren 0 becomes 1, 1 becomes -1, and any other code passes on; then toFN with
            // swap turns 1 into -1 and -1 into 1, so a bound account reaches the caller as -1.
            BaseLoginAdapterImpl.getInstance().bindTempAccount(activity,
                    (code, msg, result) -> bound.onCallback(code == 0 ? 1 : code == 1 ? -1 : code, msg, result));
        } else if ("hw_api_deleteAccount".equals(api)) {
            BaseLoginAdapterImpl.getInstance().deleteAccount(activity, toFN(listener, false));
        } else if ("hw_api_changePassword".equals(api)) {
            // the change answers welvaren's 0 changed, 1 failed
            final SsjjHaiWaiListener changed = toFN(listener, false);
            // Here toFN does not swap: 0 reaches the caller as 1, any other code as -1.
            BaseLoginAdapterImpl.getInstance().changePassword(activity, params.get("hw_param_password"),
                    params.get("hw_param_newPassword"), (code, msg, result) -> changed.onCallback(code == 0 ? 1 : -1, msg, result));
        } else if ("logout".equals(api)) {
            BaseLoginAdapterImpl.getInstance().logout(activity, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                    // Logout answers the login-state listener, 5 for welvaren's 0 and 6 for
                    // anything else; the caller's listener is not used.
                    answerLoginState(code == 0 ? 5 : 6, msg, new SsjjFNParams());
                }
            });
        } else if ("hw_api_showActivityFullBanner".equals(api)) {
            // No answer is given for the notices or for the customer-service page.
            AssistantController.getInstance().showNotices(activity);
        } else if ("hw_api_openCustomerServices".equals(api)) {
            AssistantController.getInstance().openCustomerService(activity, params.get("hw_param_serverId"),
                    params.get("hw_param_roleId"));
        } else if ("hw_api_pickImageFromLocal".equals(api)) {
            // The four image APIs use welvarenBack with swap, so a picked or uploaded image
            // answers -1 and a failure 1.
            ImagePicker.getInstance().pickImageFromLocal(activity, welvarenBack(listener, true));
        } else if ("hw_api_pickImageFromCamera".equals(api)) {
            ImagePicker.getInstance().pickImageFromCamera(activity, toHaiWai(params), welvarenBack(listener, true));
        } else if ("hw_api_pickImageFromCrop".equals(api)) {
            ImagePicker.getInstance().cropImage(toHaiWai(params), welvarenBack(listener, true));
        } else if ("hw_api_uploadHeadImage".equals(api)) {
            ImagePicker.getInstance().uploadHeadImage(toHaiWai(params), welvarenBack(listener, true));
        } else if ("onActivityResult".equals(api)) {
            // Both codes are parsed from text, so a missing one throws NumberFormatException.
            ImagePicker.getInstance().onActivityResult(Integer.parseInt(params.get("requestCode")),
                    Integer.parseInt(params.get("resultCode")), (Intent) params.getObj("data"));
        } else if ("storeGuide".equals(api) || "hw_api_storePraiseGuide".equals(api)) {
            // Only hw_api_storePraiseGuide gets swapped codes; storeGuide answers plain FN codes.
            PraiseManager.showGuide(activity, params.get("hw_param_limitRate"),
                    welvarenBack(listener, "hw_api_storePraiseGuide".equals(api)));
        } else {
            // Any name not matched above, including an empty one, ends here with -1.
            LogUtil.e("not support api: " + api);
            if (listener != null) {
                listener.onCallback(-1, "not support api: " + api, new SsjjFNParams());
            }
        }
    }

    /**
     * Welvaren's application-stage init, then its activity-stage init. Region, client id and key
     * come from the app's meta-data unless the caller's params carry them.
     */
    private void init(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // FN_INIT_START is followed by either FN_INIT_SUCC or FN_INIT_FAIL: the steps share one
        // try, and the catch returns before the success event.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_START);
        try {
            // Log level and channel ids are set from this activity's app before welvaren starts.
            LogUtil.init(activity);
            FNInfo.init(activity);
            FNInfo.initBeforeFnInit();
            SsjjHaiWaiParams hwParams = toHaiWai(params);
            // The caller's own region, clientId or clientKey wins; meta-data fills only empty
            // ones.
            putSetting(activity, hwParams, "region", "com.welvaren.region");
            putSetting(activity, hwParams, "clientId", "com.welvaren.client.id");
            putSetting(activity, hwParams, "clientKey", "com.welvaren.client.key");
            mInitAdapter = new BaseInitSdkAdapterImpl();
            // The application stage runs before the activity stage, with the same params.
            mInitAdapter.applicationInit(activity.getApplicationContext(), hwParams);
            mInitAdapter.init(activity, hwParams);
        } catch (Exception e) {
            // Any exception from these steps is reported as -1 with its message; mInitAdapter may
            // already hold the new adapter if the failure came later.
            LogUtil.e("init failed: " + e);
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_FAIL);
            if (listener != null) {
                listener.onCallback(-1, "init failed: " + e.getMessage(), new SsjjFNParams());
            }
            return;
        }
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_SUCC);
        if (listener != null) {
            listener.onCallback(1, "init succ", new SsjjFNParams());
        }
    }

    /** The exit confirmation: "exit" answers 1, "cancel" -2. */
    private static void showExitDialog(Activity activity, SsjjFNListener listener) {
        // Not cancelable, so Back or a tap outside cannot close it and the listener hears only 1
        // or -2.
        new AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getString("提示"))
                .setMessage(LanguageUtil.getString("确定要退出游戏吗？"))
                .setPositiveButton(LanguageUtil.getString("退出"), (dialog, which) -> {
                    if (listener != null) listener.onCallback(1, "exit", new SsjjFNParams());
                })
                .setNegativeButton(LanguageUtil.getString("取消"), (dialog, which) -> {
                    if (listener != null) listener.onCallback(-2, "cancel", new SsjjFNParams());
                })
                .setCancelable(false)
                .show();
    }

    private static void putSetting(Activity activity, SsjjHaiWaiParams hwParams, String key, String metaKey) {
        if (Ut.isStringEmpty(hwParams.getStringParam(key))) {
            hwParams.add(key, Ut.getMetaDataString(activity, metaKey));
        }
    }

    /**
     * A welvaren answer (0 done, 2 cancelled, else failed) as FN codes 1, -2, -1; the special APIs
     * (SsjjOverseasNSdk's specialApiCodeToFNCode) answer -1 for success and 1 for failure.
     */
    private static SsjjHaiWaiListener welvarenBack(final SsjjFNListener listener, final boolean special) {
        return new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                // With no listener the answer is dropped before any copying.
                if (listener == null) {
                    return;
                }
                SsjjFNParams fnParams = new SsjjFNParams();
                fnParams.getAll().putAll(result.getAll());
                // Example: welvaren 0 gives 1, or -1 for a special API; 2 gives -2 either way,
                // since a cancel is never swapped; 5 gives -1, or 1 when special.
                int fnCode = code == 0 ? 1 : code == 2 ? -2 : -1;
                listener.onCallback(special && fnCode != -2 ? -fnCode : fnCode, msg, fnParams);
            }
        };
    }

    /** The core's bag as welvaren's; keys (hw_param_* and all) pass unchanged. */
    static SsjjHaiWaiParams toHaiWai(SsjjFNParams params) {
        // Values are carried over as objects, not converted to text.
        SsjjHaiWaiParams hwParams = new SsjjHaiWaiParams();
        for (Map.Entry<String, Object> entry : params.getAll().entrySet()) {
            hwParams.addObj(entry.getKey(), entry.getValue());
        }
        return hwParams;
    }

    /**
     * A welvaren login's end as the login-state listener hears it: okCode (1 login, 3 switch) with
     * uid, name and ext (the session the account server checks), -2 cancel, -1 failure.
     */
    private WelvarenDialogListener loginState(final Activity activity, final int okCode) {
        return new WelvarenDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // Post-login init runs only after a completed login and only while init's adapter
                // is kept.
                if (mInitAdapter != null) {
                    mInitAdapter.initAfterLoginFinished(activity);
                }
                SsjjFNParams result = new SsjjFNParams();
                // welvaren's userName and token are renamed name and ext.
                result.put("uid", values.getString("uid"));
                result.put("name", values.getString("userName"));
                result.put("ext", values.getString("token"));
                answerLoginState(okCode, "login succ", result);
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                // Both error paths answer -1 with the error's message.
                answerLoginState(-1, e.getMessage(), new SsjjFNParams());
            }

            @Override
            public void onError(DialogError e) {
                answerLoginState(-1, e.getMessage(), new SsjjFNParams());
            }

            @Override
            public void onCancel() {
                answerLoginState(-2, "login cancel", new SsjjFNParams());
            }
        };
    }

    /**
     * Without a login-state listener the answer is dropped.
     */
    private void answerLoginState(int code, String msg, SsjjFNParams result) {
        if (mLoginStateListener != null) {
            mLoginStateListener.onCallback(code, msg, result);
        }
    }

    /**
     * The screen's cutout through the notch adapter for this device: hasCutout answers 1 when there is one (else -1),
     * adaptCutout lays the game under it, getCutoutSize answers its top inset as "height", getStatusBarHeight the
     * status bar's as "statusBarHeight" (pixels).
     */
    private void cutout(Activity activity, String api, SsjjFNListener listener) {
        // The notch adapter is created on first use and then shared.
        if (NotchAdapterFactory._notchAdapter == null) {
            NotchAdapterFactory.createAdapter();
        }
        SsjjFNParams result = new SsjjFNParams();
        // Only hasCutout can answer -1; the other three always answer 1.
        int code = 1;
        if ("hasCutout".equals(api)) {
            code = NotchAdapterFactory.isNotch(activity) ? 1 : -1;
        } else if ("adaptCutout".equals(api)) {
            NotchAdapterFactory.useNotch(activity);
        } else if ("getCutoutSize".equals(api)) {
            result.put("height", NotchAdapterFactory.getSafeInset(activity) + "");
        } else {
            // getIdentifier returns 0 when the platform has no such dimen, which reports 0; sizes
            // are text in pixels.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result.put("statusBarHeight", (id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id)) + "");
        }
        if (listener != null) {
            listener.onCallback(code, api, result);
        }
    }

    /**
     * A welvaren answer as the FN core's. swapped: for the APIs SsjjOverseasNSdk reads through
     * specialApiCodeToFNCode, success is -1 and failure 1.
     */
    static SsjjHaiWaiListener toFN(final SsjjFNListener listener, final boolean swapped) {
        return new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams hwParams) {
                if (listener == null) {
                    return;
                }
                SsjjFNParams result = new SsjjFNParams();
                // A null bag from welvaren gives an empty result rather than failing.
                if (hwParams != null) {
                    for (Map.Entry<String, Object> entry : hwParams.getAll().entrySet()) {
                        result.putObj(entry.getKey(), entry.getValue());
                    }
                }
                // Codes are passed through, not mapped as in welvarenBack; with swapped, 1 becomes
                // -1 and -1 becomes 1, while -2 or any other code stays, e.g. a cancel -2 reaches
                // the caller as -2.
                listener.onCallback(swapped && (code == 1 || code == -1) ? -code : code, msg, result);
            }
        };
    }
}
