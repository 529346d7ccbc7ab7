/*
 * Supplies the Gmol order endpoint and request fields to the OrderPayBase flow it extends. Its
 * field names differ from the other channels: payment_channel_id, amount and currencyCode.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PaymentType;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class GmolChannel extends OrderPayBase {
    @Override
    protected String getApiUrl() {
        return ServerUrls.sGmolPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("payment_channel_id", channelInfo.getChannelCode());
        // Amount and currency go out only for NORMAL payment types; other types send no price
        // fields.
        if (channelInfo.getPaymentType() == PaymentType.NORMAL) {
            params.put("amount", thirdPrice);
            params.put("currencyCode", PayManager.getInstance().getCurrencyInfo().getCode());
        }
        params.put("callback_info", tradeInfo.callbackInfo);
        // big_channel is optional and is added only when the channel info carries a non-empty
        // value.
        if (!Ut.isStringEmpty(channelInfo.getBigChannel())) {
            params.put("big_channel", channelInfo.getBigChannel());
        }
        return params;
    }
}
