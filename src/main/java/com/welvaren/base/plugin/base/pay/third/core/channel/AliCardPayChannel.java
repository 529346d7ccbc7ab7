/*
 * Creates orders for the AliCardPay channel and completes payment inside a web page. buildParams
 * builds the order request, getOrderUrl names the order endpoint, getPayUrl gives the page
 * address, and createPayView turns the order response JSON into a bridge object. Its methods carry
 * @JavascriptInterface, so page script can call them once the object is registered on a WebView.
 * The page reads the session data, then reports success, failure or cancel back through the
 * bridge.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.AbstractPayOrderProvider;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

import org.json.JSONObject;

/**
 * AliCardPay 支付渠道，通过网页 JS 接口完成支付
 */
public class AliCardPayChannel extends AbstractPayOrderProvider {
    private static final String TAG = "AliCardPay";

    @Override
    public String getPayUrl() {
        // The page is served from the sy-cdnres host under the configured domain, so the URL
        // follows WelvarenLocalConfig.sDomainName at the time of the call.
        return "https://sy-cdnres." + WelvarenLocalConfig.sDomainName + "/static/content/ali/index.html";
    }

    @Override
    protected String getOrderUrl() {
        return ServerUrls.sAliPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
        // The fields match AliPayChannel. server_id is sent only for a non-empty server id,
        // payment_method holds the channel code, and get_money holds the third-party price in
        // PayManager's current currency.
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("payment_method", channelInfo.getChannelCode());
        params.put("get_money", thirdPrice);
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }

    @Override
    protected Object createPayView(final PayCallbackView payView, JSONObject jsonObject) {
        try{
            // A missing payment_session_data key yields an empty string, not null. Only whether it
            // is empty gets logged, so the session data itself stays out of the logs.
            final String sessionData = Ut.getJsonString(jsonObject, "payment_session_data", "");
            Ut.logBaseI(TAG, "sessionData empty = " + Ut.isStringEmpty(sessionData));
            final SsjjHaiWaiParams sessionParams = new SsjjHaiWaiParams();
            sessionParams.add("sessionData", sessionData);
            return new Object(){
                @JavascriptInterface
                public String getSessionData() {
                    String ret = "";
                    if (sessionParams != null) {
                        ret = sessionParams.getStringParam("sessionData");
                    }
                    return ret;
                }

                @JavascriptInterface
                public void onSuccess() {
                    Ut.logBaseI(TAG, "pay successful");
                    showResult(payView,  ResultStatus.SUCCESS);
                }

                @JavascriptInterface
                public void onFailed(String scode, String msg) {
                    Ut.logBaseE(TAG, "pay failed: code = " + scode + ", msg = " + msg);
                    // Pending and processing codes are matched ignoring case and shown as WAITING,
                    // e.g. sdk_payment_processing; any other code, null included, is shown as
                    // FAIL.
                    if ("SDK_PAYMENT_PENDING".equalsIgnoreCase(scode) ||
                            "SDK_PAYMENT_PROCESSING".equalsIgnoreCase(scode)) {
                        showResult(payView,  ResultStatus.WAITING);
                    } else {
                        showResult(payView,  ResultStatus.FAIL);
                    }
                }

                @JavascriptInterface
                public void onCancel() {
                    Ut.logBaseI(TAG, "pay cancel");
                    // Cancel only removes the full-screen view and reports no result status.
                    if (payView != null) {
                        payView.removeView(PayViewType.TYPE_FULL_SCREEN);
                    }
                }
            };
        }catch (Exception e) {
            // If building the bridge throws, a bare Object is returned, and it exposes no methods
            // to page script.
            return new Object();
        }
    }
}
