/*
 * Builds the order request for a web payment channel and, once the server answers, opens a hosted
 * bank payment page in a full-screen web view. getApiUrl and buildParams override base-class hooks
 * that supply the endpoint and the form fields. onOrderResponse receives the raw response body.
 * The body is parsed as JSON, and on success the returned merchant, order, amount, signature and
 * timestamp fields are turned into the page's query string. Failures are logged, shown as a toast
 * and reported with the request attached.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.WelcomePayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.base.plugin.base.utils.StringUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomePayProvider extends WelcomePayBase {
    @Override
    protected String getApiUrl() {
        // Reads the static field on each call, so it returns whatever value ServerUrls holds at
        // that moment.
        return ServerUrls.sWelcomePayUrl;
    }

    @Override
    protected Map<String, String> buildParams(
            WelvarenTradeInfo tradeInfo,
            String exchangeAmount,
            ChannelInfo channelInfo) {
        // Starts from the base parameters for this trade. server_id is added only when it is
        // non-empty, so a blank server id is left out of the request rather than sent.
        Map<String, String> params = this.getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        // Here get_money carries the exchanged amount, not the trade amount.
        params.put("get_money", exchangeAmount);
        // The currency code comes from PayManager's current currency info when the request is
        // built, not when the trade was created.
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }

    @Override
    protected void onOrderResponse(
            final Context context,
            final WelvarenTradeInfo tradeInfo,
            final PayCallbackView payView,
            final ChannelInfo channelInfo,
            String responseBody,
            final HttpRequest request) {

        // JsonHttpClient.parse routes the body to exactly one of the three callbacks below:
        // success with the parsed value, a failed result, or an exception.
        JsonHttpClient.parse(responseBody, new JsonHttpClient.JsonCallback() {
            @Override
            public void onSuccess(Object json) {
                // The cast assumes the parsed value is a JSONObject. Any other type throws
                // ClassCastException here.
                this.handlePayResponse((JSONObject) json);
            }

            public void handlePayResponse(JSONObject result) {
                // A LinkedHashMap keeps insertion order, so the encoded query lists the fields in
                // the order they are put below.
                Map<String, String> params = new LinkedHashMap();
                // Only initial_value and sign pass through StringUtils.decode. The other fields
                // are used as returned, and a missing key becomes an empty string.
                String mKey = StringUtils.decode(Ut.getJsonString(result, "initial_value", ""));
                String merchantId = Ut.getJsonString(result, "mid", "");
                String orderNumber = Ut.getJsonString(result, "order_number", "");
                String amount = Ut.getJsonString(result, "price", "");
                String sign = StringUtils.decode(Ut.getJsonString(result, "sign", ""));
                String timestamp = Ut.getJsonString(result, "timestamp", "");
                params.put("mKey", mKey);
                params.put("P_HPP_METHOD", "2");
                params.put("P_NOTI_URL", ServerUrls.sWelcomePayBackUrl);
                params.put("P_AMT", amount);
                params.put("P_MID", merchantId);
                params.put("P_OID", orderNumber);
                params.put("P_RESERVED", "useescrow=Y");
                params.put("P_SIGNATURE", sign);
                params.put("P_TIMESTAMP", timestamp);
                // Ut.encodeUrl turns the ordered map into the query string that is appended to the
                // fixed gateway address.
                String url = "https://tmobile.paywelcome.co.kr/smart/bank?" + Ut.encodeUrl(params);

                WebPayView webPayView = new WebPayView(context);
                webPayView.load(context, url, channelInfo.getName());
                payView.showView(webPayView, PayViewType.TYPE_FULL_SCREEN);
                // The channel is marked as opened through PayManager only after the payment view
                // has been shown.
                PayManager.getInstance().openChannel(context, channelInfo);
            }

            @Override
            public void onFailed(String response, JSONObject json) {
                // A failed result is logged, shown as a toast when a message exists, and reported
                // with the original request so the report can be tied to it.
                Ut.logBaseE("result=" + response);
                if (response != null) {
                    Ut.toastMsg(context, response);
                }
                ErrorReporter.getInstance().report(104018, response, request);
            }

            @Override
            public void onException(Exception exc) {
                Ut.logBaseE("result=" + exc);
                Ut.toastMsg(context, exc.getMessage());
                ErrorReporter.getInstance().report(104018, exc.getMessage(), request);
            }
        });
    }
}
