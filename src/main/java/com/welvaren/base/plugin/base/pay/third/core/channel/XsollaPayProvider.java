package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.api.JsonHttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the last payment URL returned by the server and falls back to it when a later request
 * for the same item and amount fails.
 */
public class XsollaPayProvider extends OrderPayBase {

    /**
     * Both fields are static, so every instance shares one cache. cachedAt is in milliseconds from
     * System.currentTimeMillis.
     */
    private static String cachedUrl;
    private static long cachedAt;
    /** The item and amount of the order the cached URL was made for. */
    private static String cachedOrder;

    @Override
    public void startPay(
            Context context,
            BaseChannelDialog dialog,
            PayCallbackView payView,
            WelvarenTradeInfo tradeInfo,
            String exchangeAmount,
            ChannelInfo channelInfo) {
        // Expiry is checked only when a payment starts. A URL older than 10000 ms, or made for
        // another item or amount, is cleared.
        // Example: cached at t=0, a payment at t=12000 clears it, so a failed request then shows
        // the error instead of the old page.
        String order = tradeInfo.sku + "|" + tradeInfo.money;
        if (!Ut.isStringEmpty(cachedUrl)
                && (System.currentTimeMillis() - cachedAt > 10000L || !order.equals(cachedOrder))) {
            Ut.logBaseI("xsolla url缓存过期，刷新缓存");
            cachedUrl = "";
        }
        cachedOrder = order;
        super.startPay(context, dialog, payView, tradeInfo, exchangeAmount, channelInfo);
    }

    @Override
    protected void handleOrderResponse(
            final Context context,
            final PayCallbackView payView,
            final ChannelInfo channelInfo,
            final String body,
            HttpRequest request) {

        JsonHttpClient.parseMessage(body, new JsonHttpClient.JsonCallback() {
            @Override
            public void onSuccess(Object json) {
                // The success payload is taken as a plain URL string, not a JSON object.
                cacheAndShow((String) json);
            }

            public void cacheAndShow(String url) {
                // Every successful response replaces the URL and restarts the 10-second window.
                cachedUrl = url;
                cachedAt = System.currentTimeMillis();
                WebPayView webPayView = new WebPayView(context);
                webPayView.load(context, cachedUrl, channelInfo.getName());
                payView.showView(webPayView, PayViewType.TYPE_FULL_SCREEN);
                PayManager.getInstance().openChannel(context, channelInfo);
            }

            @Override
            public void onFailed(String response, JSONObject json) {
                // 判断是否有xsolla支付缓存url，有的话用这个
                // 没有的话打印错误信息
                if (!Ut.isStringEmpty(cachedUrl)) {
                    Ut.logBaseI("xsolla 采用缓存url");
                    WebPayView webPayView = new WebPayView(context);
                    webPayView.load(context, cachedUrl, channelInfo.getName());
                    payView.showView(webPayView, PayViewType.TYPE_FULL_SCREEN);
                    PayManager.getInstance().openChannel(context, channelInfo);
                } else {
                    Ut.logBaseE("result=" + response);
                    if (response != null) {
                        Ut.toastMsg(context, response);
                    }
                }
            }

            @Override
            public void onException(Exception exc) {
                // Exceptions never fall back to the cached URL; only onFailed does.
                Ut.logBaseE("result=" + exc);
                Ut.toastMsg(context, exc.getMessage());
            }
        });
    }

    @Override
    protected String getApiUrl() {
        return ServerUrls.sXsollaPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(
            WelvarenTradeInfo tradeInfo,
            String exchangeAmount,
            ChannelInfo channelInfo) {
        Map<String, String> params = this.getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        // Unlike the exchanged amount used elsewhere, get_money here is the trade amount.
        params.put("get_money", tradeInfo.money);
        params.put("callback_info", tradeInfo.callbackInfo);
        params.put("payment_method", channelInfo.getChannelCode());
        return params;
    }
}
