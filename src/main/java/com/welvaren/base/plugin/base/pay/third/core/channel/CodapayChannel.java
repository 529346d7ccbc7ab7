/*
 * Supplies the Codapay order endpoint and request fields to the OrderPayBase flow it extends.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

public class CodapayChannel extends OrderPayBase {

	@Override
	protected String getApiUrl() {
		return ServerUrls.sCodapayPayUrl;
	}

	@Override
	protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo) {
		Map<String, String> params = getBaseParams(tradeInfo);
		// pay_type_key is always the fixed value codapay. The chosen sub-method goes separately in
		// pay_type as the channel code, and server_id is sent only when non-empty.
		params.put("pay_type_key", "codapay");
		if (!Ut.isStringEmpty(tradeInfo.serverId)) {
			params.put("server_id", tradeInfo.serverId);
		}
		params.put("get_money", thirdPrice);
		params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
		params.put("pay_type", channelInfo.getChannelCode());
		params.put("callback_info", tradeInfo.callbackInfo);
		return params;
	}

}
