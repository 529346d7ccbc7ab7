/*
 * Builds a GET pay URL for the Pagsmile channel. The trade's base parameters, a fixed
 * pay_type_key, sMoney, the current currency code, the channel code as pay_type and the callback
 * info are URL-encoded and appended to the Pagsmile pay URL after a question mark. server_id joins
 * the query only when it is non-empty.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.UrlPayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class PagsmilePayChannel extends UrlPayBase {

    @Override
    public String buildPayUrl(Context context, WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        params.put("pay_type_key", "pagsmile");

        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("get_money", sMoney);
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("pay_type", channel.getChannelCode());
        params.put("callback_info", tradeInfo.callbackInfo);

        return ServerUrls.sPagsmilePayUrl + "?" + Ut.encodeUrl(params);
    }
}
