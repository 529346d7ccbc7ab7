/*
 * Bridges a Unity game to two native SDK layers: NSdk for init, login, pay, role reporting, exit
 * and generic events, and FNSDK.invoke for sharing, permissions, web views, cutout sizes and
 * similar features. Most entry points take a JSON string, read fields through ReqData with
 * defaults, build the SDK's parameter object and, for NSdk, post the call to the UI thread of
 * UnityPlayer.currentActivity. Results come back asynchronously and go out through the one shared
 * _evtData: each callback resets it with an event id and a 1/0 status, adds fields, may store the
 * raw SDK code with setPrivate1, then fires it. Because every response reuses that object, each
 * reset, fill and fire sequence relies on no other callback running in between. A successful init
 * installs the account switch listener, and the cutout size lookups report only after hasCutout
 * has seen a cutout.
 */
package com.prirotor.xsdk;

import android.os.Build;
import android.util.Log;

import com.lanvelor.fnsdk.core.FNInfo;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;
import com.yh.commonutil.ReqData;
import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkListener;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.exception.NSdkException;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SdkAdapter {

    /**
     * Event ids stamped into each response by reset, so the receiver can tell which request a
     * fired event answers; each public request method uses one fixed id.
     */
    private static final int EvtInit = 1001;
    private static final int EvtLogin = 1002;
    private static final int EvtAccountSwitch = 1003;
    private static final int EvtPay = 1004;
    private static final int EvtQuit = 1005;
    private static final int EvtCommonAction  = 1101;
    private static final int EvtCheckPermissions = 1102;
    private static final int EvtIsCutout = 2001;
    private static final int EvtCutoutSize = 2002;
    private static final int EvtLocalSelectImage = 3008;
    private static final int EvtSdkShareTo = 3013;
    private static final int EvtDeleteAccount = 3003;
    private static final int EvtFakePraise = 3019;
    private static final int EvtWebview = 3018;
    private static final int EvtGetCurrencyCode = 3021;
    private static final int EvtGetLanguageCode = 3022;

    /**
     * Used only by onPermissionResult, which resets with the id alone and adds its fields
     * afterwards.
     */
    private static final int EvtPermissionGranted = 5000;


    /**
     * Single response object shared by every method and callback; it is reset before each use, so
     * fields from an earlier response do not carry over.
     */
    private static EvtData _evtData = new EvtData(1000);

    /**
     * Set to true only by the hasCutout callback on code 1 and never cleared here; the two cutout
     * size callbacks fire nothing while it is false.
     */
    private static boolean _hasCutout = false;

    /**
     * Shared reporting path for callbacks that need only status, code and message: succ becomes
     * status 1 or 0, and the raw SDK code goes into private1, so the receiver sees both the
     * verdict and the exact code.
     */
    private static void sendResponse(int evt, int code, boolean succ, String msg){
        _evtData.reset(evt, succ ? 1:0, msg);
        _evtData.setPrivate1(code);
        _evtData.fire();
    }

    /**
     * Guards setAccountSwitchListener so the listener is registered at most once, even though both
     * init branches call it.
     */
    private static boolean _isSetListener = false;

    private static void log(String msg) {
        Log.i("NSdkStub", msg);
    }

    /**
     * The flag is set before the UI thread task runs, so a second call returns at once even if the
     * first registration has not happened yet or threw. Each switch callback reports
     * EvtAccountSwitch, counting code 60 as success; for example code 60 gives status 1 and
     * private1 60, any other code gives status 0.
     */
    public static void setAccountSwitchListener() {
        if(_isSetListener) return;

        _isSetListener = true;
        log("Set Account Switch Listener");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log("enter account Switch Listener");

                    NSdk.getInstance().setAccountSwitchListener(new NSdkListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            log("Set Account Switch Listener Result:" + code + ",msg:" +msg);

                            sendResponse(EvtAccountSwitch, code, 60 == code, msg);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Request stored when init is called while InitStatus is 1; IsNeedCallInit marks that a stored
     * request is waiting.
     */
    public static String InitData;
    /**
     * Init state: 2 after the SDK reported success, and while it equals 1 init calls are stored
     * instead of run; this method sets only the value 2.
     */
    public static int InitStatus = 0;
    public static boolean IsNeedCallInit = false;
    /**
     * Reads appId, appKey and initUrl, each defaulting to an empty string, then on the UI thread
     * either answers at once when InitStatus is 2 or starts NSdk init. Either way the response
     * carries channel and sdkVersion from the SDK.
     */
    public static void init(String jsonData) {

        // While InitStatus is 1 a new request only replaces InitData, so of several such calls
        // only the last JSON is kept, and no response is fired.
        if(InitStatus == 1) {
            InitData = jsonData;
            IsNeedCallInit = true;
            return;
        }
        ReqData p = ReqData.getData(jsonData);
		final NSAppInfo appInfo = new NSAppInfo();
		appInfo.appId = p.asString("appId", "");
		appInfo.appKey = p.asString("appKey", "");
		appInfo.initUrl = p.asString("initUrl", "");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
                    // This reset serves the answer when init is already done. The asynchronous
                    // callback below resets the event again, since other calls may use it meanwhile.
                    _evtData.reset(EvtInit, 1, "");                    
                    // Already initialised: fire success with no private code and make sure the
                    // listener exists, without calling NSdk init a second time.
                    if(InitStatus == 2) {
                        log("Sdk had Init ,AppId:" + appInfo.appId);
                        setAccountSwitchListener();
                        _evtData.putString("channel", getChannel());
                        _evtData.putString("sdkVersion", getSdkVersion());
					    _evtData.fire();
                    } else {
                        log("Do Init Sdk2,AppId:" + appInfo.appId);
						NSdk.getInstance().init(UnityPlayer.currentActivity, appInfo, new NSdkListener<String>() {
							@Override
							public void callback(int code, String msg) {
                                log("On Init Sdk2 Result:" + code + ",msg:" + msg);
                                // NSdk init reports success as code 10; for example code 10 gives
                                // status 1, moves InitStatus to 2 and installs the switch
                                // listener, while any other code gives status 0 and leaves
                                // InitStatus unchanged so a later init call tries again.
                                final int status = 10 == code ? 1 : 0;
                                
                                if(status!=0) {
                                    setAccountSwitchListener();
                                    InitStatus = 2;
                                }

                                _evtData.reset(EvtInit, status, "");
                                _evtData.setPrivate1(code);
                                _evtData.putString("channel", getChannel());
                                _evtData.putString("sdkVersion", getSdkVersion());
								_evtData.fire();
							}
						});
					}
				} catch (Exception ex) {
                    ex.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Shows the SDK login on the UI thread and reports EvtLogin with the SDK message and raw code
     * in private1; only code 20 counts as success.
     */
    public static void login() {

        log("Do Login");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NSdk.getInstance().login(UnityPlayer.currentActivity, new NSdkListener<NSLoginResult>() {

                        @Override
                        public void callback(int code, NSLoginResult data) {

                            _evtData.reset(EvtLogin, 20 == code ? 1 : 0, data.msg);
                            _evtData.setPrivate1(code);

                            // The sid, uid and extStr fields are added only on success, so the
                            // receiver must check the status before reading them.
                            if (code != 20) {
                                log("On Login Fail,code:" + code + ",msg:" + data.msg);
                            } else {
                                _evtData.putString("sid", data.sid);
                                _evtData.putString("uid", data.uid);
                                _evtData.putString("extStr", data.extStr);
                                log("On Login Success uid:" + data.uid);
                            }
							
                            _evtData.fire();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fires no response of its own; the outcome arrives through the listener installed by
     * setAccountSwitchListener.
     */
    public static void accountSwitch() {
        log("Do Account Switch");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NSdk.getInstance().accountSwitch(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * The show flag defaults to true, so an empty or missing field shows the toolbar. Unlike most
     * methods here, this calls NSdk on the caller's thread.
     */
    public static void showToolBar(String param) {
        ReqData d = ReqData.getData(param);
        boolean isShow = d.asBoolean("show", true);
        if (isShow) {
            NSdk.getInstance().showToolBar(UnityPlayer.currentActivity);
        } else {
            NSdk.getInstance().hideToolBar(UnityPlayer.currentActivity);
        }
    }

    public static String getChannel() {
        return NSdk.getInstance().getChannel();
    }

    public static String getSdkVersion() {
        return NSdk.getInstance().getSdkVersion();
    }

    /**
     * Runs on the caller's thread and returns whatever NSdk gives for the current activity.
     */
    public static String getExt() {
        return NSdk.getInstance().getExt(UnityPlayer.currentActivity);
    }

    /**
     * Copies twelve role fields from the JSON, each defaulting to an empty string, and submits
     * them on the UI thread. No response event is fired, so the caller gets no confirmation.
     */
    public static void submitGameInfo(String param) {
        ReqData p = ReqData.getData(param);

        final NSRoleInfo info = new NSRoleInfo();
        info.roleId = p.asString("roleId", "");
        info.uid = p.asString("uid", "");
        info.roleName = p.asString("roleName", "");
        info.roleCtime = p.asString("roleCtime", "");
        info.roleLevel = p.asString("roleLevel", "");
        info.roleLevelMtime = p.asString("roleLevelMtime", "");
        info.zoneId = p.asString("zoneId", "");
        info.zoneName = p.asString("zoneName", "");
        info.dataType = p.asString("dataType", "");
        info.gameVersion = p.asString("gameVersion", "");
        info.gameClientVersion = p.asString("gameClientVersion", "");
        info.ext = p.asString("ext", "");

        log("Do Submit Game Info, uid:" + info.uid + " roleId: " + info.roleId
                + " roleName: " + info.roleName + " zoneId: " + info.zoneId + " dataType: " + info.dataType);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NSdk.getInstance().submitGameInfo(UnityPlayer.currentActivity, info);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the SDK to handle exit and reports EvtQuit with an empty message; code 50 counts as
     * success, any other code as status 0.
     */
    public static void exit() {
        log("Do Exit Game");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NSdk.getInstance().exit(UnityPlayer.currentActivity, new NSdkListener<Void>() {

                        @Override
                        public void callback(int code, Void data) {
                            log("Exit Game Result:" + code + ",msg: ");
                            sendResponse(EvtQuit, code, 50 == code, "");
                        }
                    });
                } catch (NSdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the payment request from the JSON: text fields default to an empty string and the
     * numeric fields price, ratio, buyNum, coinNum and roleLevel default to 0. The result goes out
     * as EvtPay, where only code 30 is success; for example code 30 gives status 1 and private1
     * 30.
     */
    public static void pay(String payParams) {
        ReqData p = ReqData.getData(payParams);

        final NSPayInfo info = new NSPayInfo();
        info.gameName = p.asString("gameName", "");
        info.productId = p.asString("productId", "");
        info.productName = p.asString("productName", "");
        info.productDesc = p.asString("productDesc", "");
        info.price = p.asInt("price", 0);
        info.ratio = p.asInt("ratio", 0);
        info.buyNum = p.asInt("buyNum", 0);
        info.coinName = p.asString("coinName", "");
        info.coinNum = p.asInt("coinNum", 0);
        info.currency = p.asString("currency", "");
        info.serverId = p.asString("serverId", "");
        info.serverName = p.asString("serverName", "");
        info.uid = p.asString("uid", "");
        info.roleId = p.asString("roleId", "");
        info.roleName = p.asString("roleName", "");
        info.roleLevel = p.asInt("roleLevel", 0);
        info.extend = p.asString("extend", "");
        info.privateField = p.asString("privateField", "");

        log("Do Pay, gameName: " + info.gameName + " productId: " + info.productId + " productName: " +
                info.productName + " uid: " + info.uid + " roleId: " + info.roleId + " roleName: " +
                info.roleName + " price: " + info.price + " buyNum: " + info.buyNum + " coinName: " +
                info.coinName + " coinNum: " + info.coinNum + " serverId: " + info.serverId + " serverName: " +
                info.serverName);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NSdk.getInstance().pay(UnityPlayer.currentActivity, info, new NSdkListener<String>() {

                        @Override
                        public void callback(int code, String msg) {
                            log("On Pay Result, code:" + code + ",response: " + msg);
                            sendResponse(EvtPay, code, 30 == code, msg);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts a flat JSON object into a map keyed by its top level names. Null or empty input
     * gives an empty map; on a parse error the exception is printed and the map holds whatever was
     * copied before it. Values keep the types org.json produced, such as Integer, Long, Double,
     * Boolean, String or nested JSONObject.
     */
    private static HashMap<String,Object> toHashMap(String param) {
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        if(param==null||param.isEmpty()) {
            return hashMap;
        }
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(param);

            Iterator<String> iterator = jsonObject.keys();
            String key = null;

            while (iterator.hasNext()) {
                key = iterator.next();
                hashMap.put(key, jsonObject.get(key));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hashMap;
    }
    
    /**
     * Copies a result map into _evtData, keeping only Integer, Boolean and String values; any
     * other value type, such as Long, Double, a nested object or null, is dropped without notice.
     * It must run after reset, since it only adds fields.
     */
    private static void fromHashMap(HashMap<String,Object> hashMap) {
        if(hashMap==null||hashMap.isEmpty()) {
            return;
        }
        
        String key = null;
        Object value = null;
        for (HashMap.Entry<String, Object> entry : hashMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();

            if(value instanceof  Integer) {
                _evtData.putInt(key, Integer.parseInt(value.toString()));
            } else if(value instanceof  Boolean) {
                _evtData.putBoolean(key, Boolean.parseBoolean(value.toString()));
            } else if(value instanceof  String) {
                _evtData.putString(key, value.toString());
            }
        }
    }

    /**
     * The param argument is not read. The language code comes straight from FNInfo and is fired at
     * once, always with status 1, on the caller's thread.
     */
    public static void getLanguageCode(String param) {

        String lang_code = FNInfo.getValue("langcode");
        _evtData.reset(EvtGetLanguageCode, 1, "");
        _evtData.putString("langcode", lang_code);
        _evtData.fire();
    }

    /**
     * Forwards serverId and roleId, each defaulting to an empty string, to FNSDK; no callback is
     * given, so no response is fired.
     */
    public static void openCustomerServer(String param) {

        ReqData p = ReqData.getData(param);
        final FNParam params = new FNParam();
        params.put("hw_param_serverId", p.asString("serverId", ""));
        params.put("hw_param_roleId", p.asString("roleId", ""));

        FNSDK.invoke("hw_api_openCustomerServices", params);
    }

    public static void ShowFullBanner(String param) {
         FNSDK.invoke("hw_api_showActivityFullBanner");
    }

    /**
     * Looks up the currency code for one productId and reports EvtGetCurrencyCode; only code 1
     * counts as success. Both outcomes carry the SDK message as a msg field, and currencyCode is
     * added only on success.
     */
    public static void getCurrencyCode(String param) {

        FNParam params = new FNParam();
        ReqData d = ReqData.getData(param);
        String product_id = d.asString("productId", "");

        params.put("hw_param_product_id", product_id);
        FNSDK.invoke("hw_api_getPurchaseProductCurrencyCode", params, new FNBack(){

            @Override
            public void onBack(int code, String msg, FNParam params) {

                _evtData.reset(EvtGetCurrencyCode, 1 == code ? 1:0, "");
                if(1 == code){
                    String currency_code = params.get("hw_param_product_currency_code");
                    _evtData.putString("currencyCode", currency_code);
                    _evtData.putString("msg", msg);
                }
                else{
                    _evtData.putString("msg", msg);
                }
                _evtData.fire();
            }
        });
    }

    /**
     * Generic pass-through to NSdk commonEvent. The JSON must hold _common_event_ naming a
     * CommonEvent constant, _not_has_cb, and an integer zSid; these are read before the try block,
     * so bad input throws on the caller's thread before anything is posted.
     */
    public static void commonAction(String param) {

        log("common action, " + param);

        final HashMap<String,Object> hashMap = SdkAdapter.toHashMap(param);

        log("temp, " + hashMap);

        final CommonEvent action = CommonEvent.valueOf(hashMap.get("_common_event_").toString());
        final boolean notHasCallback = Boolean.parseBoolean(hashMap.get("_not_has_cb").toString());
        // The two control keys are removed so only the real parameters reach the SDK; zSid stays
        // in the map and is also echoed in the response so the caller can match it to its request.
        hashMap.remove("_common_event_");
        hashMap.remove("_not_has_cb");
        final int zSid = Integer.parseInt(hashMap.get("zSid").toString());
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NSdk.getInstance().commonEvent(UnityPlayer.currentActivity, action, hashMap,
                            notHasCallback ? null : new NSdkListener<HashMap>() {
                                @Override
                                public void callback(final int code, HashMap result) {
                                    log("hashMap: " + result);
                                    log("Common Action Result, msg: "
                                            + result.get("msg"));
                                    // Here code 0 means success, unlike the NSdk calls above; the
                                    // event name and zSid are added before the SDK result so the
                                    // receiver can route the answer, then fromHashMap appends the
                                    // result fields.
                                    _evtData.reset(EvtCommonAction, 0 == code ? 1 : 0, "");
                                    _evtData.setPrivate1(code);
                                    _evtData.putString("_common_event_", action.toString());
                                    _evtData.putInt("zSid", zSid);
                                    fromHashMap(result);
                                    _evtData.fire();
                                }
                            }
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the image pick request through NSdk commonEvent on the caller's thread. Every field is
     * passed as a string; when a field is missing, size falls back to 128*128, type to 1,
     * isCompress to true, width and height to 1, and outWidth and outHeight to 128.
     */
    public static void localSelectImage(String param) {
        log("start localSelectImage , params = " + param);

        ReqData d = ReqData.getData(param);

        String gameKey = d.asString("gameKey", "");
        String roleId = d.asString("roleId", "");
        String gameId = d.asString("gameId", "");
        String serverId = d.asString("serverId", "");
        String uid = d.asString("uid", "");
        String size = d.asString("size", "128*128");
        String type = d.asString("type", "1");
        String isCompress = d.asString("isCompress", "true");
        String width = d.asString("width", "1");
        String height = d.asString("height", "1");
        String outWidth = d.asString("outWidth", "128");
        String outHeight = d.asString("outHeight", "128");

        final HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("gameKey", gameKey);
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("serverId", serverId);
        params.put("uid", uid);
        params.put("size", size);
        params.put("type", type);
        params.put("isCompress", isCompress);
        params.put("width", width);
        params.put("height", height);
        params.put("outWidth", outWidth);
        params.put("outHeight", outHeight);

        try {
            NSdk.getInstance().commonEvent(UnityPlayer.currentActivity,
                    CommonEvent.PICK_IMAGE_EVENT, params, new NSdkListener<HashMap>() {
                        @Override
                        public void callback(final int code, HashMap hashMap) {
                            log("localSelectImage callback, code = " + code + "  stateCode1");
                            // Code 1 is reported as status 0 and every other code as status 1; the
                            // SDK result fields follow through fromHashMap.
                            _evtData.reset(EvtLocalSelectImage, 1 == code ? 0 : 1, "");
                            fromHashMap(hashMap);
                            _evtData.fire();
                        }
                    });
        } catch (NSdkException e) {
            e.printStackTrace();
        }

        log("end localSelectImage");
    }

    /**
     * Asks FNSDK whether the screen has a cutout. Only code 1 has an effect: it records the
     * cutout, asks FNSDK to adapt to it, fires EvtIsCutout with _hasCutout true, then starts the
     * top size lookup. Any other code fires nothing.
     */
    public static void hasCutout() {
        log("do get phone cutout");
        FNSDK.invoke("hasCutout", new FNParam(), new FNBack() {

            @Override
            public void onBack(int code, String msg, FNParam params) {
                log("on get phone cutout");
                if (1 == code) {
                    // Must be set before getCutoutTopSize runs, since both size callbacks return
                    // early while this flag is false.
                    _hasCutout = true;
                    FNSDK.invoke("adaptCutout");

                    _evtData.reset(EvtIsCutout, 1, "");
                    _evtData.putBoolean("_hasCutout", _hasCutout);
                    _evtData.fire();

                    getCutoutTopSize();
                }
            }

        });
    }

    /**
     * Passes the share request to FNSDK; shareType defaults to text and every other field to an
     * empty string.
     */
    public static void shareTo(String param) {
        log("Share To " + param);
        ReqData p = ReqData.getData(param);
        final FNParam params = new FNParam();

        String shareType = p.asString("shareType", "text");
        String desc = p.asString("desc", "");
        String imagePath = p.asString("imagePath", "");
        String title = p.asString("title", "");
        String link = p.asString("link", "");
        String thumbPath = p.asString("thumbPath", "");
        String videoPath = p.asString("videoPath", "");
        String isCompress = p.asString("isCompress", "");
        String kakaoButtonText = p.asString("kakaoButtonText", "");
        String kakaoButtonLink = p.asString("kakaoButtonLink", "");

        String uid = p.asString("uid", "");
        String roleId = p.asString("roleId", "");
        String roleName = p.asString("roleName", "");
        String serverId = p.asString("serverId", "");
        String shareTo = p.asString("shareTo", "");

        params.put("uid", uid);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("shareTo", shareTo);

        params.put("shareType", shareType);
        params.put("desc", desc);
        params.put("imagePath", imagePath);
        params.put("title", title);
        params.put("link", link);
        params.put("thumbPath", thumbPath);
        params.put("videoPath", videoPath);
        params.put("isCompress", isCompress);
        params.put("kakaoButtonText", kakaoButtonText);
        params.put("kakaoButtonLink", kakaoButtonLink);


        FNSDK.invoke("shareTo", params, new FNBack(){

            @Override
            public void onBack(int code, String msg, FNParam params) {
                log("OnBack Share To " + Integer.toString(code) + "  msg: " + msg);
                // The SDK code is mapped to a status: 1 gives 1, -2 gives 2, -1 gives 3, and any
                // other code fires nothing. The raw code is kept in private1 in all three cases.
                if (1 == code) {
                    _evtData.reset(EvtSdkShareTo, 1, "");
                    _evtData.setPrivate1(code);
                    _evtData.fire();
                } else if (-2 == code) {
                    _evtData.reset(EvtSdkShareTo, 2, "");
                    _evtData.setPrivate1(code);
                    _evtData.fire();
                } else if (-1 == code) {
                    _evtData.reset(EvtSdkShareTo, 3, "");
                    _evtData.setPrivate1(code);
                    _evtData.fire();
                }
            }
        });
    }

    /**
     * Passes null instead of an FNParam, and reports EvtDeleteAccount where only code 1 counts as
     * success, with the raw code in private1.
     */
    public static void deleteAccount() {
        log("Delete Account");
        FNSDK.invoke("hw_api_deleteAccount", null, new FNBack(){

            @Override
            public void onBack(int code, String msg, FNParam params)
            {
                log("OnBack Delete Account " + Integer.toString(code));
                _evtData.reset(EvtDeleteAccount, 1 == code ? 1:0, "");
                _evtData.setPrivate1(code);
                _evtData.fire();
            }
        });
    }

    /**
     * Forwards url and title, each defaulting to an empty string, and registers no callback, so
     * nothing is reported back.
     */
    public static void showBbs(String param) {
        log("Show BBS : " + param);
         ReqData p = ReqData.getData(param);
         final FNParam params = new FNParam();

         String url = p.asString("url", "");
         String title = p.asString("title", "");

         params.put("hw_param_url", url);
         params.put("hw_param_title", title);
         FNSDK.invoke("hw_api_showBbs", params);
    }

    /**
     * Sends a fixed hw_param_limitRate of 4 and reports EvtFakePraise; code 1 gives status 1, any
     * other code status 0, and the raw code goes in private1.
     */
    public static void fakePraise() {
        log("Fake Praise : ");
        final FNParam params = new FNParam();
        params.put("hw_param_limitRate", "4");
        FNSDK.invoke("storeGuide", params, new FNBack(){

            @Override
            public void onBack(int code, String msg, FNParam params)
            {
                log("OnBack Fake Praise " + Integer.toString(code));
                _evtData.reset(EvtFakePraise, 1 == code ? 1:0, "");
                _evtData.setPrivate1(code);
                _evtData.fire();
            }
        });
    }

    /**
     * Reads the dialog texts and the permissions string from the JSON and asks FNSDK to check them
     * with both custom dialogs turned on.
     */
    public static void checkPermissions(String param)
    {
        log("Check Permissions : " + param);

        ReqData p = ReqData.getData(param);
        final FNParam params = new FNParam();

        String hwTitle = p.asString("title", "");
        String hwMsg = p.asString("msg", "");
        String hwBtnCancelTxt = p.asString("btnCancelTxt", "");
        String hwBtnOkTxt = p.asString("btnOkTxt", "");
        String hwExplainTitle = p.asString("explainTitle", "");
        String hwExplainMsg = p.asString("explainMsg", "");
        String hwExplainNegativeBtnText = p.asString("explainNegativeBtnText", "");
        String hwExplainPositiveBtnText = p.asString("explainPositiveBtnText", "");
        String hwPermissions = p.asString("permissions", "");

        // An empty permissions field returns without calling FNSDK, so no EvtCheckPermissions
        // response is fired for it.
        if("".equals(hwPermissions)){
            log("permissions is null");
            return;
        }
        params.put("isHW", "true");
        params.put("needShowCustomExplainDialog", "true");
        params.put("needShowCustomRequestDialog", "true");
        params.put("permissions", hwPermissions);
        params.put("title", hwTitle);
        params.put("msg", hwMsg);
        params.put("btnCancelTxt", hwBtnCancelTxt);
        params.put("btnOkTxt", hwBtnOkTxt);
        params.put("explainTitle", hwExplainTitle);
        params.put("explainMsg", hwExplainMsg);
        params.put("explainNegativeBtnText", hwExplainNegativeBtnText);
        params.put("explainPositiveBtnText", hwExplainPositiveBtnText);

        FNSDK.invoke("checkPermissions", params, new FNBack(){
            @Override
            public void onBack(int code, String msg, FNParam params)
            {
                // Code 1 means all were granted. Otherwise the message carries the permissions
                // string the SDK returns, with the raw code in private1; if the SDK passes null
                // params no response is fired at all.
                if(code == 1)
                {
                    _evtData.reset(EvtCheckPermissions, 1 , "");
                    _evtData.fire();
                }
                else
                {
                    if(params != null)
                    {
                        String unGrantedPermissions = params.get("permissions");
                        _evtData.reset(EvtCheckPermissions, 0, unGrantedPermissions);
                        _evtData.setPrivate1(code);
                        _evtData.fire();
                    }
                }
            }
        });
    }

    /**
     * Opens the SDK web view with url and title and a fixed orientation value of 1.
     */
    public static void openSdkWebview(String param) {
        log("Open Sdk WebView : " + param);

        ReqData p = ReqData.getData(param);
        final FNParam params = new FNParam();

        String url = p.asString("url", "");
        String title = p.asString("title", "");

        params.put("hw_param_url", url);
        params.put("hw_param_title", title);


        params.put("hw_param_orientation", "1");
        FNSDK.invoke("hw_api_openSdkWebview", params, new FNBack(){
            @Override
            public void onBack(int code, String msg, FNParam params)
            {
                log("OnBack WebView " + Integer.toString(code));

                // Every callback is reported as status 1; the outcome is told apart only by
                // private1 and the msg field.
                _evtData.reset(EvtWebview, 1, "");
                _evtData.setPrivate1(code);

                // Code 101 adds a fixed message, code 102 adds a message built from the source URL
                // and the callback result, and any other code fires without a msg field.
                if(code == 101){
                    _evtData.putString("msg", "webview被关闭");
                }
                else if(code == 102){
                    String sourceUrl = params.get("hw_param_source_url");
                    String callback = params.get("hw_param_webview_callback");
                    String str = "webview url：" + sourceUrl + "，回调结果：" + callback;
                    _evtData.putString("msg", str);
                }
                _evtData.fire();
            }
        });
    }

    /**
     * Picks the lookup by API level: Android 9 (API 28, Build.VERSION_CODES.P) or later asks for
     * the cutout size, older versions use the status bar height. For example API 30 goes to
     * getCutoutSize and API 26 to getStatusBarHeight. Both answer with EvtCutoutSize and a _top
     * string.
     */
    public static void getCutoutTopSize() {
        log("do get phone cutout top size");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getCutoutSize();
        } else {
            getStatusBarHeight();
        }
    }

    private static void getCutoutSize() {
        //Android 9.0
        FNSDK.invoke("getCutoutSize", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam params) {

                // Without a cutout recorded by hasCutout nothing is reported, so calling
                // getCutoutTopSize on its own beforehand fires no event.
                if(!_hasCutout) {
                    log("No have Cutout !!!");
                    return;
                }
                // Null params fire nothing; otherwise the height string is sent unconverted as
                // _top.
                if(params!=null) {
                    log(params.toString());
                    String top = params.get("height");
                    log("Cutout Top Size: " + top);

                    _evtData.reset(EvtCutoutSize, 1, "");
                    _evtData.putString("_top", top);
                    _evtData.fire();
                }
            }
        });
    }

    private static void getStatusBarHeight() {
        //Android < 9.0
        FNSDK.invoke("getStatusBarHeight", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam params) {

                if(!_hasCutout) {
                    log("No have Cutout !!!");
                    return;
                }
                // The status bar height serves as the top inset on these older versions and is
                // sent as the same _top field as the cutout height.
                if(params!=null) {
                    String statusBarHeight = params.get("statusBarHeight");
                    log("StatusBar Top Size: " + statusBarHeight);

                    _evtData.reset(EvtCutoutSize, 1, "");
                    _evtData.putString("_top", statusBarHeight);
                    _evtData.fire();
                }
            }
        });
    }

    /**
     * Ends the app's own process at once, so no exit callback or EvtQuit response follows.
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Maps four fixed keys to FNInfo lookups: fncid reads the cid value, and fnpid, fnRawpid and
     * fngid call their own getters. Any other key returns an empty string.
     */
    public static String getFnInfo(String param) {
        String ret = "";
        if (param.equals("fncid")) {
            ret = FNInfo.getValue("cid");
        } else if (param.equals("fnpid")) {
            ret = FNInfo.getFNPid();
        } else if (param.equals("fnRawpid")) {
            ret = FNInfo.getRawFNPid();
        } else if (param.equals("fngid")) {
            ret = FNInfo.getFNGid();
        }

        return ret;
    }

    /**
     * Returns the value ContextCompat reports, PackageManager.PERMISSION_GRANTED (0) or
     * PERMISSION_DENIED (-1), for one permission name.
     */
    public static int hasPermission(String param) {
        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, param);
    }

    /**
     * Requests one permission with the request code from Code, defaulting to 100. A missing
     * Permission field returns without asking and fires nothing. The system answer comes to
     * onPermissionResult, which sends back the same request code so the caller can match it.
     */
    public static void requestPermission(String param) {
        log("requestPermission " + param);
        ReqData p = ReqData.getData(param);
        final int hwCode = p.asInt("Code", 100);
        final String hwPermission = p.asString("Permission", null);

        if(hwPermission == null)  return;

        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{hwPermission}, hwCode);
    }

    /**
     * The param argument is not used; the device API level is returned as is.
     */
    public static int getOsVersion(String param) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reports only the first permission and its grant result, enough for the single permission
     * requestPermission asks for. An empty array, which Android delivers when the request is
     * interrupted, returns without firing.
     */
    public static void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        log("onPermissionResult "+permissions.length);
        if(permissions.length==0) return;

        log("requestCode " + requestCode + " ,Permission " + permissions[0] + " ,Result " + grantResults[0]);
        _evtData.reset(EvtPermissionGranted);       
                
        _evtData.putInt("Code", requestCode);  
        _evtData.putString("Permission", permissions[0]);   
        _evtData.putInt("Result", grantResults[0]);           
        _evtData.fire();
    }

    /**
     * Returns the fixed value 10 on every call and reads no state.
     */
    public static int getSdkType() {
        return 10;
    }
}
