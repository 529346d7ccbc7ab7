/*
 * Base implementation of ChannelApi that supplies the shared payment flow. pay gathers order and
 * device fields into a signing request and sends it on a background CreateOrderTask. Depending on
 * the reply's status, that task either hands the returned order id to the subclass's startPay or
 * calls getH5Url to request a web payment page. Subclasses must supply startPay and
 * queryChannelRealNameStatus, and may add request fields through updateReqBean. accountSwitch
 * reruns login, and exit shows a full-width confirmation dialog.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.SDKState;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSignReqBean;
import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.NSdkLogger;
import com.tordetix.nsdk.tool.NSdkTools;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseChannel implements ChannelApi
{
    /**
     * Shared instances fetched in the constructor; nsdk is the receiver of every pay callback
     * raised by CreateOrderTask.
     */
    public NSdk nsdk;
    /**
     * Starts as SDKState.Default and is not changed in this class.
     */
    public SDKState state;
    public NSdkLogger log;
    protected String h5Url;
    /**
     * Returned as is by getNSExtComponent; it stays null unless a subclass assigns it.
     */
    protected ExtComponent extComponent;

    public BaseChannel()
    {
        // The null assignments are replaced at once for nsdk and log; only extComponent is left
        // null.
        this.nsdk = null;
        this.log = null;
        this.extComponent = null;
        this.state = SDKState.Default;
        this.nsdk = NSdk.getInstance();
        this.log = NSdkLogger.getInstance();
    }

    /**
     * Builds the web-page payment request for an order that already exists and posts it to
     * requestUrl through H5UrlTask. The sign is Md5Util's hash of the UTF-8 bytes of appId,
     * cpOrderId, uid, price and goodsName joined as key=value pairs with '&', followed by '||' and
     * the app key, e.g. appId=A&cpOrderId=O&uid=U&price=6&goodsName=G||K.
     */
    protected void getH5Url(final Activity activity, final NSPayInfo payInfo, final String cpOrderId, final String requestUrl) {
        final BaseTask h5Task = new H5UrlTask(this, activity, requestUrl, activity);
        final JSONObject params = new JSONObject();
        final String appId = ApiUrls.appinfo.appId;
        final String appKey = ApiUrls.appinfo.appKey;
        // 签名原文：appId=..&cpOrderId=..&uid=..&price=..&goodsName=..||appKey
        final StringBuilder signSource = new StringBuilder("appId=").append(appId).append("&cpOrderId=").append(cpOrderId)
                .append("&uid=").append(payInfo.uid).append("&price=").append(payInfo.price)
                .append("&goodsName=").append(payInfo.productName).append("||").append(appKey);
        // Any exception while filling params is only logged, and the request below is still sent
        // with whatever fields were put before the failure.
        try {
            params.put("appId", appId);
            params.put("uid", payInfo.uid);
            params.put("version", ApiUrls.sdkversion);
            params.put("mac", NSdkTools.getMacAddress(activity));
            params.put("type", 4);
            params.put("price", payInfo.price);
            params.put("ip", NSdkTools.getDeviceIP(activity));
            params.put("goodsName", payInfo.productName);
            params.put("imei", NSdkTools.getDeviceImei(activity));
            params.put("cpOrderId", cpOrderId);
            params.put("sign", Md5Util.md5OfBytes(signSource.toString().getBytes("UTF-8")));
        }
        catch (Exception ex) {
            this.log.error("H5页面请求-数据组装异常", ex);
        }
        // Each call creates a new cached thread pool to run the task; the JSON text is the task's
        // single argument.
        h5Task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{params.toString()});
    }

    @Override
    public void accountSwitch(final Activity activity) {
        // Switching account is handled as a fresh login unless a subclass overrides this.
        login(activity);
    }

    @Override
    public void exit(final Activity activity) {
        // Both listeners receive this channel.
        DialogInterface.OnClickListener exitListener = new ExitConfirmListener(this);

        DialogInterface.OnClickListener cancelListener = new ExitCancelListener(this);
        // Builder 用来构建Dialog
        AlertDialog.Builder msgBuilder = new AlertDialog.Builder(activity);
        // 设置Dialog的显示的消息
        msgBuilder.setMessage("确定要退出游戏？");
        // 设置Dialog的标题
        msgBuilder.setTitle("提示");
        // 添加一个按钮 参数1：显示的名字 参数2：点击后相应的处理程序
        msgBuilder.setPositiveButton("退出", exitListener);
        msgBuilder.setNegativeButton("取消", cancelListener);
        // 创建对话框 调用show方法直接显示
        AlertDialog alertDialog = msgBuilder.create();
        // The window is adjusted after show(), and its width is stretched to the display's full
        // pixel width, e.g. 1080 on a 1080x1920 portrait screen.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        params.width = size.x;
        window.setAttributes(params);
    }


    /**
     * Does nothing here; subclasses may override it.
     */
    @Override
    public void hideToolBar(final Activity activity) {
    }

    @Override
    public void platform(final Activity activity) {
    }

    @Override
    public void pay(final Activity activity, final NSPayInfo payInfo) {
        // The reply to this signing request is handled by CreateOrderTask, which calls startPay or
        // getH5Url depending on the returned status.
        final BaseTask baseTask = new CreateOrderTask(this, activity, ApiUrls.getSignUrl(), payInfo, activity);
        final NSignReqBean.Builder reqBuilder = new NSignReqBean.Builder();
        reqBuilder.userId = payInfo.uid;
        reqBuilder.serverId = payInfo.serverId;
        reqBuilder.roleId = payInfo.roleId;
        reqBuilder.money = payInfo.price;
        reqBuilder.currency = payInfo.currency;
        reqBuilder.itemSubject = payInfo.productId;
        reqBuilder.itemBody = payInfo.productDesc;
        reqBuilder.itemAmount = payInfo.buyNum;
        reqBuilder.privateField = payInfo.privateField;
        reqBuilder.extend = payInfo.extend;
        // Uses the stored ApiUrls.deviceIp rather than querying the device as getH5Url does.
        reqBuilder.ip = ApiUrls.deviceIp;
        reqBuilder.imei = NSdkTools.getDeviceImei(activity);
        reqBuilder.mac = NSdkTools.getMacAddress(activity);
        reqBuilder.model = NSdkTools.getSystemModel();
        reqBuilder.osVersion = NSdkTools.getSystemVersion();
        // Runs after every common field is set, so an override can add or replace any of them
        // before the JSON is built.
        this.updateReqBean(payInfo, reqBuilder);
        final String json = reqBuilder.build().toJson();
        this.log.debug("签名提交：" + json);
        // As in getH5Url, a new cached thread pool is created for each request.
        baseTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{json});
    }

    @Override
    public ExtComponent getNSExtComponent() {
        return this.extComponent;
    }

    @Override
    public void queryRealName(Activity activity, NSRealNameInfo nsRealNameInfo) {
        // Delegates straight to the subclass-specific query.
        queryChannelRealNameStatus(activity, nsRealNameInfo);
    }

    public abstract void queryChannelRealNameStatus(Activity activity, NSRealNameInfo nsRealNameInfo);

    @Override
    public void showToolBar(final Activity activity) {
    }

    /**
     * Called by CreateOrderTask with the order id parsed from the server reply and the reply's
     * extend value.
     */
    protected abstract void startPay(Activity activity, NSPayInfo payInfo, String orderId, String extend);

    /**
     * Empty by default; it is the hook for channel-specific request fields.
     */
    protected void updateReqBean(final NSPayInfo nsPayInfo, final NSignReqBean.Builder reqBuilder) {
    }
}
