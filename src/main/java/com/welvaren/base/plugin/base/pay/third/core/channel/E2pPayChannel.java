/*
 * Supplies the E2P order endpoint and request fields to the OrderPayBase flow it extends. The
 * channel code is sent as channel_id.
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

public class E2pPayChannel extends OrderPayBase {

	@Override
	protected String getApiUrl() {
		return ServerUrls.sE2pPayUrl;
	}

	@Override
	protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
		Map<String, String> params = getBaseParams(tradeInfo);
		if (!Ut.isStringEmpty(tradeInfo.serverId)) {
			params.put("server_id", tradeInfo.serverId);
		}
		// Price and currency are sent only for the NORMAL payment type. Any other type sends just
		// the base params, server_id when present, callback_info and channel_id.
		if (channelInfo.getPaymentType() == PaymentType.NORMAL) {
			params.put("get_money", thirdPrice);
			params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
		}
		params.put("callback_info", tradeInfo.callbackInfo);
		params.put("channel_id", channelInfo.getChannelCode());
		return params;
	}

}
