/*
 * Supplies the Upay endpoint and order body to the shared order flow. Besides the base parameters,
 * it sends the role id, the callback info, the channel code as vendor and sMoney as amount.
 * server_id is added only when the trade carries a non-empty one.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class UpayPayChannel extends OrderPayBase {

    @Override
    protected String getApiUrl() {
        return ServerUrls.sUpayPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("role_id", tradeInfo.roleId);
        params.put("callback_info", tradeInfo.callbackInfo);
        params.put("vendor", channel.getChannelCode());
        params.put("amount", sMoney);
        return params;
    }
}
