/*
 * Supplies the PayPal endpoint and order body to the shared order flow: base parameters, an
 * optional server_id, the amount and the callback info.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * PayPal runs through the order flow with its own endpoint.
 */
public class PaypalPayChannel extends OrderPayBase {

    @Override
    protected String getApiUrl() {
        return ServerUrls.sPaypalPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        // The amount is the trade's own money value, not the sMoney argument, so a converted
        // amount passed in is not sent.
        params.put("amount", tradeInfo.money);
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }
}
