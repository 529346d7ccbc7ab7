/*
 * Builds the Payermax order body from the trade's base parameters, the current country code, an
 * amount, the channel code as pay_type and the callback info.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/**
 * Payermax goes through the order flow. The country code picks which amount is sent.
 */
public class PayermaxPayChannel extends OrderPayBase {

    @Override
    protected String getApiUrl() {
        return ServerUrls.sPayermaxPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        params.put("pay_type_key", "payermax");

        // server_id is added only when the trade carries a non-empty one.
        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("country", PayManager.getInstance().getCurrencyInfo().getCountryCode());

        // 根据国家设置币种
        switch (PayManager.getInstance().getCurrencyInfo().getCountryCode()) {
            case "KR": // 韩国
                params.put("get_money", sMoney);
                params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
                break;
            case "JP": // 日本
                params.put("get_money", sMoney);
                params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
                break;
            case "TW": // 台湾
                params.put("get_money", sMoney);
                params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
                break;
            default:
                params.put("get_money", tradeInfo.money);
                break;
        }

        params.put("pay_type", channel.getChannelCode());
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }
}
