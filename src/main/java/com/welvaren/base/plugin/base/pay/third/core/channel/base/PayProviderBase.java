package com.welvaren.base.plugin.base.pay.third.core.channel.base;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.payway.base.normal.AbstractPayProvider;
import com.welvaren.net.WelvarenTradeInfo;

import java.util.Map;

/** A provider that sends orders: every order carries the app's common params, the user's token and the product. */
public abstract class PayProviderBase extends AbstractPayProvider {

    protected Map<String, String> getBaseParams(WelvarenTradeInfo tradeInfo) {
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("oauth_token", SdkManager.getInstance().getUserInfo().token);
        params.put("product_id", tradeInfo.sku);
        params.put("product_name", tradeInfo.productName);
        return params;
    }
}
