/*
 * Supplies the MyCard point-deduction order endpoint and request fields to the OrderPayBase flow
 * it extends.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * Mycard扣点支付渠道
 */
public class MycardKoudianChannel extends OrderPayBase {
    @Override
    protected String getApiUrl() {
        return ServerUrls.sMycardKoudianPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
        // Builds the same field set as MycardBillingChannel: server_id when non-empty,
        // currency_code, payment_amount and callback_info. Only the endpoint differs.
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("payment_amount", thirdPrice);
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }

}
