/*
 * Builds a GET pay URL on the same Upay URL the order channel posts to. The query holds the base
 * parameters, the callback info, an optional server_id and the channel code as vendor. Unlike the
 * order channel, no amount or role_id is added here.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.UrlPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class UpayWebPayChannel extends UrlPayBase {

    @Override
    public String buildPayUrl(Context context, WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        params.put("callback_info", tradeInfo.callbackInfo);

        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("vendor", channel.getChannelCode());
        return ServerUrls.sUpayPayUrl + "?" + Ut.encodeUrl(params);
    }

}
