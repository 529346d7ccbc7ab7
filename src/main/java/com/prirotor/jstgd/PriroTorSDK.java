/*
 * Connects a Unity game to the NSdk platform SDK and to data, ad and customer-service SDKs, all
 * from one Activity. Unity calls the static methods. Most of them wrap their SDK call in a
 * Runnable posted to UnityPlayer.currentActivity's UI thread. SDK callbacks are turned into
 * SDKResult objects, which SendMessage serializes with ToJsonString and delivers to the Unity
 * object and method named by gameObject and callBackFunc. The static field me is set in onCreate
 * and is the Activity handed to almost every SDK call, so onCreate must run before any bridge
 * method. Every lifecycle override except onCreate calls super and then forwards the same event to
 * NSdk.
 */
package com.prirotor.jstgd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;
import com.yh.commonutil.ReqData;
import com.yh.cs.sdk.activity.YhCallbackListener;
import com.yh.cs.sdk.activity.YhCustomerServiceSDK;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.nad.UnionAd;
import com.prirotor.dataSdk.YhDataSDK;
import com.prirotor.notch.NotchActivity;
import com.prirotor.util.ToolKit;
import com.tordetix.nsdk.NSAntiAddictListener;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NSdkListener;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRealNameSaveResult;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.bean.RealNameInfo;
import com.tordetix.nsdk.exception.NSdkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unity-facing entry points are static, so they work from shared static fields rather than
 * from a particular instance; the instance methods are lifecycle hooks that keep NSdk in step with
 * the Activity.
 */
public class PriroTorSDK extends NotchActivity {
    private final static String TAG = "Unity";
    /**
     * Every UnitySendMessage call targets this name, so a GameObject with exactly this name must
     * exist in the running scene. It must have a string-taking method named by callBackFunc for
     * results to arrive.
     */
    public static String gameObject = "PriroTorAndroidSDK";
    public static String callBackFunc = "CallBackFunc";
    /**
     * Holds the text of the most recent showMessage call and is overwritten on each call,
     * including toasts raised from SDK callbacks.
     */
    public static String message = "";
    /**
     * Static so the static bridge methods can reach the Activity; it stays null until onCreate
     * runs, and any bridge call made before that passes null to the SDKs.
     */
    static Activity me;
    /**
     * These values go into SDKResult.type so the Unity handler can tell which request a callback
     * answers; the Unity side must use the same numbers.
     */
    public static final int ActionInit = 1;//初始化
    public static final int ActionLogin = 2;//登录
    public static final int ActionLogout = 3;//登出
    public static final int ActionPay = 4;//支付
    public static final int ActionVipInfo = 5;//vip信息
    public static final int ActionAccountSwitch = 6;//账号切换
    public static final int ActionQuit = 7;//退出
    public static final int ActionRealNameAuthentication = 8;  //实名认证
    public static final int ActionSubmitRealName = 9;//提交实名消息
    public static final int ActionAntiAddictRet = 10;//防沉迷强制执行指令
    public static final int ActionSetAntiAddiction = 11;//通知防沉迷回调参数

    private static EvtData evtData = new EvtData(100);

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Taken from UnityPlayer rather than from this, and shared by every static method below.
        me = UnityPlayer.currentActivity;
        //动态权限
        final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Sends an anti-addiction instruction to Unity and then reports its execution back to NSdk
     * with the current time, but only when ret.type is non-zero; a zero type is dropped with no
     * report in either direction. timing records which listener method fired: 1 for the
     * login-limit notice, 2 for the time-limit notice. For example, a time-limit notice with type
     * 3 reaches Unity as type 10, code 3, with ext holding all the ret fields plus "timing":2.
     */
    public static void executeInstruction(int timing,NSAntiAddictRet ret){
        if(ret.type != 0){
            SDKResult sdkResult = new SDKResult(ActionAntiAddictRet,ret.type,"","");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type",ret.type);
                jsonObject.put("title",ret.title);
                jsonObject.put("content",ret.content);
                jsonObject.put("url",ret.url);
                jsonObject.put("modal",ret.modal);
                jsonObject.put("ruleFamily",ret.ruleFamily);
                jsonObject.put("timing",timing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sdkResult.ext = jsonObject.toString();
            SendMessage(sdkResult);

            //执行结果 上报游戏
            NSdk.getInstance().reportAntiAddictExecute(ret,System.currentTimeMillis());
        }
    }
    private boolean mAntiAddictExecuteState = false;
    private NSAntiAddictListener antiCallBackAddictListener;
    /**
     * Registers one listener. Its two limit notices both go through executeInstruction, and its
     * outcome reaches Unity as ActionSetAntiAddiction with code 0 on success, or code 1 with the
     * error text in ext on failure. If registering throws NSdkException, the same onFailed path
     * runs directly, so Unity receives the failure in the same shape either way. This runs on the
     * caller's thread, unlike the posted Runnables elsewhere.
     */
    public static void setAntiAddictionListener(){
        NSAntiAddictListener antiAddictListener = new NSAntiAddictListener() {
            @Override
            public void onLoginLimitNotify(NSAntiAddictRet arg0) {
                executeInstruction(1,arg0);
            }
            @Override
            public void onTimeLimitNotify(NSAntiAddictRet arg0) {
                executeInstruction(2,arg0);
            }
            @Override
            public void onFailed(String arg0) {
                SDKResult sdkResult = new SDKResult(ActionSetAntiAddiction,1,"","");
                sdkResult.ext = arg0;
                SendMessage(sdkResult);
            }
            @Override
            public void onSuccess(String arg0) {
                SDKResult sdkResult = new SDKResult(ActionSetAntiAddiction,0,"","");
                SendMessage(sdkResult);
            }
        };
        try {
            NSdk.getInstance().setAntiAddictionListener(me, antiAddictListener);
        } catch (NSdkException e) {
            antiAddictListener.onFailed(e.getMessage());
        }
    }

    /**
     * Passes str to NSdk unchanged on the caller's thread; any exception is only logged under TAG,
     * and this method itself sends nothing to Unity.
     */
    public static void setAntiAddiction(String str){
        try {
            NSdk.getInstance().setAntiAddiction(me,str);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Both this and setAntiAddictGameEnd call NSdk directly on the caller's thread and send no
     * result to Unity.
     */
    public static void setAntiAddictGameStart(){
        NSdk.getInstance().setAntiAddictGameStart();
    }

    public static void setAntiAddictGameEnd(){
        NSdk.getInstance().setAntiAddictGameEnd();
    }


    /**
     * Kept in statics so the Runnable posted by initSDK reads them when it later runs on the UI
     * thread.
     */
    static String appId;
    static String appKey;
    /**
     * Initializes NSdk on the UI thread. Only callback code 10 counts as success: it installs the
     * account-switch listener and then reports ActionInit with code 0 and msg in the sid field.
     * Any other code is passed to Unity as the result code, and msg is also shown as a toast. If
     * init throws, the exception is only printed and Unity receives nothing.
     */
    public static void initSDK(String _appId, String _appKey) {
        Log.e("Unity", "InitSDK !!!!!!!!!!!!!!!!!!!!!!~~~~~~~~~~~~~~");
        appId = _appId;
        appKey = _appKey;

        Runnable initEvent = new Runnable() {
            @Override
            public void run() {
                NSAppInfo appInfo = new NSAppInfo();
                appInfo.appId = appId;// appId
                appInfo.appKey = appKey;//appSecret

                try {
                    //调用SDK进行初始化
                    NSdk.getInstance().init(me, appInfo, new NSdkListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            if(code == 10){
                                SDKResult sdkResult = new SDKResult(ActionInit,0,msg,"");
                                // The account-switch listener is installed only on this success
                                // branch, before Unity is told that init succeeded.
                                setAccountSwitchListener();
                                //执行初始化操作
                                SendMessage(sdkResult);
                            }
                            else{
                                SendMessage(new SDKResult(ActionInit,code,msg,""));
                                showMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(initEvent);
    }

    /**
     * Code 60 is forwarded as ActionAccountSwitch with code 0 and msg in sid. Code 61 only shows
     * msg as a toast. Any other code is ignored, so Unity hears about a switch only on code 60.
     */
    static void setAccountSwitchListener(){
        NSdk.getInstance().setAccountSwitchListener(new NSdkListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if(code == 60)
                    SendMessage(new SDKResult(ActionAccountSwitch,0,msg,""));
                else if(code == 61)
                    showMessage(msg);
            }
        });
    }


    //触发登录
    public static void login() {
        Runnable loginEvent = new Runnable() {

            @Override
            public void run() {
                try {
                    //调用登录接口
                    NSdk.getInstance().login(me, new NSdkListener<NSLoginResult>() {
                        @Override
                        public void callback(int code, NSLoginResult nsLoginResult) {
                            // Only code 20 reaches Unity, as ActionLogin code 0 with the result's
                            // sid and uid copied into the matching fields; every other code falls
                            // to default and is dropped, so a failed login sends Unity no
                            // callback.
                            switch (code) {
                                case 20:
                                    SendMessage(new SDKResult(ActionLogin, 0, nsLoginResult.sid, nsLoginResult.uid));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        UnityPlayer.currentActivity.runOnUiThread(loginEvent);
    }

    public static void initDataSdk(String strReq){

        // A null parse result makes the method return at once, before anything is posted to the UI
        // thread.
        final ReqData reqData = ReqData.getData(strReq);
        if(reqData == null)
            return;

        Runnable initDataSdkEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    // Missing keys fall back to defaults: clientVersion becomes "1.0.0",
                    // serverType "game", code 1, cycleMs -1, and every other string becomes empty.
                    // Some request keys are renamed in the body: "account" becomes userAccount,
                    // "uid" becomes userId and "regChannel" becomes registerChannel.
                    String serverId = reqData.asString("serverId", "");
                    String userAccount = reqData.asString("account", "");
                    String userUid = reqData.asString("uid", "");
                    String roleId = reqData.asString("roleId", "");
                    String registerChannel = reqData.asString("regChannel", "");
                    String loginChannel = reqData.asString("loginChannel", "");
                    String registerTime = reqData.asString("registerTime", "");
                    String gameId = reqData.asString("gameId", "");
                    String gameVersion = reqData.asString("gameVersion", "");
                    // Read from NSdk rather than from the request, so the body always carries the
                    // platform SDK's own version.
                    String sdkVersion = NSdk.getInstance().getSdkVersion();
                    String gameClientVersion = reqData.asString("clientVersion","1.0.0");
                    String serverUrl = reqData.asString("serverUrl","");
                    String serverIp = reqData.asString("serverIp","");
                    String serverType = reqData.asString("serverType","game");
                    // The request key "code" supplies the updateType argument passed to
                    // dataSdkInit.
                    int updateType = reqData.asInt("code", 1);
                    int cycleMs = reqData.asInt("cycleMs", -1);
                    JSONObject jsBody = new JSONObject();
                    jsBody.put("serverId", serverId);
                    jsBody.put("userAccount", userAccount);
                    jsBody.put("userId", userUid);
                    jsBody.put("roleId", roleId);
                    jsBody.put("registerChannel", registerChannel);
                    jsBody.put("loginChannel",loginChannel);
                    jsBody.put("registerTime", registerTime);
                    jsBody.put("gameId", gameId);
                    jsBody.put("gameVersion", gameVersion);
                    jsBody.put("sdkVersion", sdkVersion);
                    jsBody.put("gameClientVersion", gameClientVersion);
                    // The eleven values above form the JSON body. serverUrl, updateType, cycleMs,
                    // serverIp and serverType go as separate arguments, and any exception here is
                    // only printed.
                    YhDataSDK.getInstance().dataSdkInit(UnityPlayer.currentActivity,serverUrl,jsBody.toString(),updateType,cycleMs,serverIp,serverType);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(initDataSdkEvent);
    }

    /**
     * Hands strReq to the data SDK unparsed on the UI thread; errors are printed and not reported
     * to Unity.
     */
    public static void dataSdkUpdateUserInfo(String strReq){
        Runnable uploadUserInfo = new Runnable() {
            @Override
            public void run() {
                try {
                    YhDataSDK.getInstance().updateUserInfo(strReq);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(uploadUserInfo);
    }

    /**
     * Runs model_reg on the UI thread with the current Unity activity, with no parameters from
     * Unity and no result sent back.
     */
    public static void dataSdkModelReg(){
        Runnable modelReg = new Runnable() {
            @Override
            public void run() {
                try {
                    YhDataSDK.getInstance().model_reg(UnityPlayer.currentActivity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(modelReg);
    }

    public static void dataSdkClientPatch(String strReq){
        // As in initDataSdk, an unparseable request ends the call before anything is posted.
        final ReqData reqData = ReqData.getData(strReq);
        if(reqData == null)
            return;

        Runnable clientPatch = new Runnable() {
            @Override
            public void run() {
                try {
                    // Defaults when keys are missing: type 1, patchSize and downloadTime 0,
                    // latestVersion and reason empty.
                    int type = reqData.asInt("type",1);
                    String latestVersion = reqData.asString("latestVersion","");
                    int patchSize = reqData.asInt("patchSize",0);
                    int downloadTime = reqData.asInt("downloadTime",0);
                    String reason = reqData.asString("reason","");

                    YhDataSDK.getInstance().client_patch(UnityPlayer.currentActivity,type,latestVersion,patchSize,downloadTime,reason);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(clientPatch);
    }

    /**
     * Request code passed with every permission request made here; onRequestPermissionsResult
     * forwards all results to NSdk whatever their code.
     */
    public static int permissionCode = 231;
    public static void requestPermissions(String[] permissions,String msg){
        // Runtime permission requests need API 23 (Android M), and Activity.requestPermissions
        // does not exist below it, so older devices return here with nothing requested.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        // Keeps only the permissions not yet granted. For example, asking for two where one is
        // already granted requests only the other, and if all are granted the method returns
        // without showing a dialog.
        List<String> needPermission = new ArrayList<>();
        for(int i = 0; i < permissions.length;i++){
            if(me.checkCallingOrSelfPermission(permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED){
                needPermission.add(permissions[i]);
            }
        }
        if(needPermission.size() == 0)
            return;

        // Converted to an array because Activity.requestPermissions takes a String array.
        final String[] myPermissions = needPermission.toArray(new String[needPermission.size()]);

        Runnable requestPermission = new Runnable() {
            @Override
            public void run() {
                me.requestPermissions(myPermissions,permissionCode);
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(requestPermission);
    }

    /**
     * Hands strReq to the data SDK's log upload on the UI thread, unparsed; failures are only
     * printed.
     */
    public static void dataSdkUploadLogs(String strReq){
        Runnable uploadLog = new Runnable() {
            @Override
            public void run() {
                try {
                    YhDataSDK.getInstance().upLoadOtherLogs(strReq);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(uploadLog);
    }

    /**
     * Calls the static dynamic_sdk with the fixed argument 1 on the UI thread.
     */
    public static void dataSdkDynamic(){
        Runnable dynamicSdk = new Runnable() {
            @Override
            public void run() {
                try {
                    YhDataSDK.dynamic_sdk(UnityPlayer.currentActivity,1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(dynamicSdk);
    }

    public static void dataSdkUpdateServerIp(String strReq){
        final ReqData reqData = ReqData.getData(strReq);
        Runnable updateServerIp = new Runnable() {
            @Override
            public void run() {
                try {
                    // Both keys default to empty strings when missing from the request.
                    String serverIp = reqData.asString("serverIp","");
                    String serverType = reqData.asString("serverType","");
                    YhDataSDK.getInstance().updateNetworkServerIp(serverIp,serverType);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(updateServerIp);
    }

    /**
     * Registers no callback of its own, so any report of the switch to Unity comes through the
     * listener set in setAccountSwitchListener.
     */
    public static void accountSwitch(){
        Runnable accountSwitch = new Runnable() {
            @Override
            public void run() {
                NSdk.getInstance().accountSwitch(me);
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(accountSwitch);
    }

    //获取ext参数
    public static String GetExt() {
        // Gives the same result as getExt further down; both call NSdk on the caller's thread.
        return NSdk.getInstance().getExt(me);
    }

    //触发支付
    public static void Pay(String serverName, String gameName
            , String productId, String productName, String productDesc
            , String uid, String roleId, String roleName, String ext, String remark
            , int price, int ratio, int buyNum, int coinNum, int serverId, int roleLevel) {
        // The pay info is filled in before posting, so the Runnable uses the values fixed at call
        // time. serverId is converted to a string, giftId is always the literal "giftId", and
        // remark is stored as privateField.
        final NSPayInfo nsPayInfo = new NSPayInfo();
        nsPayInfo.serverName = serverName;
        nsPayInfo.gameName = gameName;
        nsPayInfo.productId = productId;
        nsPayInfo.productName = productName;
        nsPayInfo.productDesc = productDesc;
        nsPayInfo.price = price;
        nsPayInfo.ratio = ratio;
        nsPayInfo.buyNum = buyNum;
        nsPayInfo.coinNum = coinNum;
        nsPayInfo.serverId = String.valueOf(serverId);
        nsPayInfo.uid = uid;
        nsPayInfo.roleId = roleId;
        nsPayInfo.roleName = roleName;
        nsPayInfo.roleLevel = roleLevel;
        //赠品id
        nsPayInfo.giftId = "giftId";
        //游戏侧自定义字段
        nsPayInfo.privateField = remark;

        Runnable payEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    //调用支付接口
                    NSdk.getInstance().pay(me, nsPayInfo, new NSdkListener<String>() {
                        @Override
                        public void callback(int status, String msg) {
                            // Status 30 reaches Unity as code 0. Any other status is forwarded
                            // unchanged with msg shown as a toast, while an NSdkException from pay
                            // is only printed and sends nothing.
                            switch (status) {
                                case 30:
                                    SendMessage(new SDKResult(ActionPay, 0, "", ""));
                                    break;
                                default:
                                    SendMessage(new SDKResult(ActionPay, status, "", ""));
                                    showMessage(msg);
                                    break;
                            }
                        }
                    });
                } catch (NSdkException e) {
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(payEvent);
    }




    //获取Vip信息
    public static void GetVipInfo(final String uid) {
        // Uses NSdkExt instead of NSdk. Code 40 reaches Unity as ActionVipInfo code 0 with the
        // returned string in ext; any other code is forwarded unchanged, and the string is shown
        // as a toast instead of being placed in ext.
        Runnable vipEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    //调用VIP信息接口
                    NSdkExt.getInstance().getVipInfo(me, uid, new NSdkListener<String>() {
                        @Override
                        public void callback(int code, String ext) {
                            switch (code) {
                                case 40:
                                    SDKResult sdkResult = new SDKResult(ActionVipInfo, 0, "", "");
                                    sdkResult.ext = ext;
                                    SendMessage(sdkResult);
                                    break;
                                default:
                                    SendMessage(new SDKResult(ActionVipInfo, code, "", ""));
                                    showMessage(ext);
                                    break;
                            }
                        }
                    });
                } catch (NSdkException e) {
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(vipEvent);
    }

    //退出
    public static void exitGame() {
        Runnable exitEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    NSdk.getInstance().exit(me,new NSdkListener<Void>() {
                        // One SDKResult field is reused across calls to this listener and replaced
                        // on each forwarded callback.
                        SDKResult result;
                        @Override
                        public void callback(int code, Void nVoid) {
                            // Codes 50 and 51 both reach Unity as ActionQuit with the code
                            // unchanged, so the Unity side must tell them apart; any other code is
                            // dropped.
                            if(code == 50) {
                                result = new SDKResult(ActionQuit,code, "", "");
                                SendMessage(result);
                            }
                            else if(code == 51){
                                result = new SDKResult(ActionQuit,code, "", "");
                                SendMessage(result);
                            }
                        }
                    });
                } catch (NSdkException e) {
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(exitEvent);
    }

    //展示信息
    public static void showMessage(String msg){
        // Safe to call from SDK callbacks on any thread because the toast is posted to the UI
        // thread, where Toast must be shown.
        message = msg;
        Runnable toastEvent = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(me,msg,Toast.LENGTH_LONG).show();
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(toastEvent);
    }

    //sdkResult转unity中解析的json字符串
    public static String ToJsonString(SDKResult sdkResult) {
        // The keys match SDKResult's fields and form the shape Unity parses for every callback. If
        // sid, uid or ext is null, org.json's put removes that key instead of writing a null
        // value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", sdkResult.type);
            jsonObject.put("code", sdkResult.code);
            jsonObject.put("sid", sdkResult.sid);
            jsonObject.put("uid", sdkResult.uid);
            jsonObject.put("ext", sdkResult.ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    //sdkResult转unity中解析的json字符串
    public static String ToJsonString(NSRealNameResult realNameResult) {
        // Used only to build the ext string of an ActionRealNameAuthentication result, so Unity
        // reads these four keys from inside ext.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", realNameResult.status);
            jsonObject.put("adult", realNameResult.adult);
            jsonObject.put("age", realNameResult.age);
            jsonObject.put("msg", realNameResult.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    //发送消息
    public static void SendMessage(SDKResult sdkResult){
        // Every callback path goes through here, so all results share one JSON shape and one
        // receiving GameObject and method.
        String jsonResult = ToJsonString(sdkResult);
        UnityPlayer.UnitySendMessage(gameObject, callBackFunc, jsonResult);
    }

    //悬浮藏
    public static void hideToolBar(){
        // This and showToolBar call NSdk directly on the caller's thread, not through
        // runOnUiThread.
        NSdk.getInstance().hideToolBar(me);
    }

    public static void showToolBar(){
        NSdk.getInstance().showToolBar(me);
    }

    //获取渠道号

    public static String getChannel() {
        // Returns NSdk's raw channel string; the three getters below each split it on '@' and pick
        // one part.
        return NSdk.getInstance().getChannel();
    }

    public static String getChannelId() {
        // For example, "a@b@c" splits into "a", "b" and "c", giving channel id "a", sub-channel id
        // "b" and app id "c". Java's split drops trailing empty parts, so "a@b@" yields only two
        // parts. getSubChannelId then needs at least two parts and getAppId at least three;
        // otherwise they throw ArrayIndexOutOfBoundsException.
        String[] t = NSdk.getInstance().getChannel().split("@");
        return t[0];
    }

    public static String getSubChannelId() {
        String[] t = NSdk.getInstance().getChannel().split("@");
        return t[1];
    }

    public static String getAppId() {
        String[] t = NSdk.getInstance().getChannel().split("@");
        return t[2];
    }

    public static String getSdkVersion() {
        return NSdk.getInstance().getSdkVersion();
    }


    public static String getExt() {
        return NSdk.getInstance().getExt(me);
    }

    /**
     * Every field stays a string and is copied as given, including the times and the level. The
     * info object is built before posting, and submission runs on the UI thread with exceptions
     * only printed.
     */
    public static void submitGameInfo(String roleId, String uid, String roleName,
                                      String roleCtime,
                                      String roleLevel,
                                      String roleLevelMtime,
                                      String zoneId,
                                      String zoneName,
                                      String dataType,String ext)
    {
       final NSRoleInfo roleinfo = new NSRoleInfo();

        /**
         * 角色名字
         */
        roleinfo.roleName = roleName;
        /**
         * 用户唯一标识符
         */
        roleinfo.uid = uid;
        /**
         * 游戏区服Id
         */
        roleinfo.zoneId = zoneId;
        /**
         * 游戏区服名称
         */
        roleinfo.zoneName = zoneName;
        /**
         * 游戏角色ID
         */
        roleinfo.roleId = roleId;

        /**
         * 角色创建时间
         */
        roleinfo.roleCtime = roleCtime;

        // dataType is passed through untouched; this method places no rule on its values.
        roleinfo.dataType = dataType;

        //等级
        roleinfo.roleLevel = roleLevel;
        //等级变化的时间
        roleinfo.roleLevelMtime = roleLevelMtime;


        roleinfo.ext = ext;
        Runnable submitGameInfoEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    NSdk.getInstance().submitGameInfo(me, roleinfo);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };

        UnityPlayer.currentActivity.runOnUiThread(submitGameInfoEvent);
    }

    //实名认证
    public static void realNameAuthentication(String account) {

        // Runs on the caller's thread. For code 62, realNameResult.status picks one of two toasts,
        // and any other status shows none. Whatever the code, Unity then receives
        // ActionRealNameAuthentication with the code unchanged and the whole result serialized
        // into ext.
        try {
            NSdk.getInstance().realNameAuthentication(me, account, new NSdkListener<NSRealNameResult>() {
                @Override
                public void callback(int code, NSRealNameResult realNameResult) {
                    switch (code) {
                        case 62:
                            if (realNameResult.status.equals("YYNOREALNAME_001")) {
                                showMessage("为了给未成年人创建更好的学习环境，以及给您更优的游戏体验，请前往渠道方进行实名认证");
                            } else if (realNameResult.status.equals("SMZ_NORECORD")) {
                                showMessage("实名认证失败");
                            }
                            break;
                        default:
                            break;
                    }
                    SDKResult sdkResult = new SDKResult(ActionRealNameAuthentication, code,"","");
                    sdkResult.ext = ToJsonString(realNameResult);
                    SendMessage(sdkResult);

                }
            });
        }catch (NSdkException e){
            e.printStackTrace();
        }

    }

    /**
        实名消息
     */
    public static void SubmitRealNameMessage(String account ,String realname,int cardType,String cardNum,String flag) {
        // The five arguments are copied into RealNameInfo and saved through NSdk on the caller's
        // thread.
        RealNameInfo info = new RealNameInfo();
        info.account = account;
        info.realName = realname;
        info.cardType = cardType;
        info.cardNum = cardNum;
        info.flag = flag;
       try {
           NSdk.getInstance().saveRealNameMessage(me, info, new NSdkListener<NSRealNameSaveResult>() {
               @Override
               public void callback(int code, NSRealNameSaveResult nsRealNameSaveResult) {
                   // Code 64 (saved) reaches Unity as 0; any other code is forwarded unchanged.
                   SDKResult sdkResult = new SDKResult(ActionSubmitRealName, code == 64 ? 0 : code,"","");
                   SendMessage(sdkResult);
               }
           });
       }catch (NSdkException e){
           // Sent when saveRealNameMessage throws, so Unity still gets a result (code 65) rather
           // than waiting for a callback.
           SendMessage(new SDKResult(ActionSubmitRealName, 65, "", ""));
           e.printStackTrace();
       }
    }


    //Activity 方法扩展
    @Override
    protected void onResume() {
        super.onResume();
        NSdk.getInstance().onResume(me);

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionType", "START_APP");
            // Runs on every resume, not only the first launch; a failure building or logging the
            // action is printed and does not interrupt resuming.
            UnionAd.logAction(jsonObject.toString());
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NSdk.getInstance().onPause(me);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NSdk.getInstance().onStop(me);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NSdk.getInstance().onDestroy(me);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NSdk.getInstance().onRestart(me);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NSdk.getInstance().onNewIntent(me, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NSdk.getInstance().onConfigurationChanged(me, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ToolKit sees each result before NSdk does, and both receive every request code.
        ToolKit.OnActivityResult(requestCode,resultCode,data);
        NSdk.getInstance().onActivityResult(me, requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        NSdk.getInstance().onRestoreInstanceState(me, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NSdk.getInstance().onSaveInstanceState(me, outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result, including those for permissionCode, after the
        // framework's own handling.
        NSdk.getInstance().onRequestPermissionsResult(me, requestCode, permissions, grantResults);
    }

    //activity注册
    @Override
    protected void onStart() {
        super.onStart();
        NSdk.getInstance().onStart(me);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling runs before NSdk is told about the press.
        super.onBackPressed();
        NSdk.getInstance().onBackPressed(me);
    }
    public static void initCustomerServiceSdk(final String strReq){
        // An unparseable request returns before the key is set or anything is posted.
        final ReqData reqData = ReqData.getData(strReq);
        if(reqData == null)
            return;
        // Set on the calling thread before the Runnable is posted, so the key is already in place
        // when initSDKWithGameId runs.
        RequestHelper.key = "YOUR_CS_KEY"; //加密

        Runnable initEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    // Defaults when keys are missing: gameId 80161, channelId 1, serverId "1", and
                    // empty strings for the rest. The request keys "accountId" and "url" supply
                    // the account and callback URL arguments.
                    int gameId = reqData.asInt("gameId", 80161);
                    int channel = reqData.asInt("channelId",1);
                    String serverId = reqData.asString("serverId","1");
                    String roleId = reqData.asString("roleId","");
                    String roleName = reqData.asString("roleName","");
                    String account = reqData.asString("accountId","");
                    String callBackUrl = reqData.asString("url","");

                    YhCustomerServiceSDK.getInstance().initSDKWithGameId(gameId,channel,serverId,roleId,roleName,account,callBackUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(initEvent);
    }

    public static void lanuchCustomerService(final String strReq){
        final ReqData reqData = ReqData.getData(strReq);
        if(reqData == null)
            return;

        Runnable launchEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    // Defaults are level 0, vipLevel 1 and showFeedback 0, which hides the
                    // feedback button.
                    int currVipLevel = reqData.asInt("level", 0);
                    int vipLevel = reqData.asInt("vipLevel",1);
                    int feedbackBtnVisible = reqData.asInt("showFeedback",0);

                    // Any non-zero showFeedback turns the button on; for example 2 gives true,
                    // just as 1 does.
                    YhCustomerServiceSDK.getInstance().lanuchCustomerService(currVipLevel, vipLevel, feedbackBtnVisible != 0, UnityPlayer.currentActivity, new YhCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            // The customer-service result does not go through SendMessage: each
                            // callback creates a new EvtData(20) and fires code and msg through it
                            // instead.
                            EvtData evtData = new EvtData(20); //客服回调
                            evtData.fire(20,code,msg);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(launchEvent);
    }
}
