/*
 * Builds the Airwallex order request for OrderPayBase, with the same parameter set as the Adyen
 * channel. getApiUrl points at the Airwallex endpoint, and buildParams adds the optional server
 * id, the channel code, the price, the current currency code and the callback info to the base
 * parameters.
 */
package com.welvaren.base.plugin.base.pay.third.core.payway;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/** Airwallex: the order goes to its endpoint, whose answer's pay_url is the gateway's page. */
public class AirwallexPayChannel extends OrderPayBase {

    @Override
    protected String getApiUrl() {
        return ServerUrls.sAirwallexPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("payment_method", channelInfo.getChannelCode());
        // get_money is the thirdPrice passed in, not the trade's own money field.
        params.put("get_money", thirdPrice);
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }
}
