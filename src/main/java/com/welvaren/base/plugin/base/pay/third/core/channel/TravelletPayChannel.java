/*
 * Builds a GET pay URL for this channel from the trade's base parameters, sMoney as amount and the
 * callback info, with server_id added only when non-empty. The map is URL-encoded and appended to
 * the channel's pay URL after a question mark.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.UrlPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class TravelletPayChannel extends UrlPayBase {

    @Override
    public String buildPayUrl(Context context, WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);

        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("amount", sMoney);
        params.put("callback_info", tradeInfo.callbackInfo);

        return ServerUrls.sTravelletPayUrl + "?" + Ut.encodeUrl(params);
    }

}
