/*
 * Pays through a web page whose address already carries the order, so no order request is sent
 * first. A subclass only builds that address with buildPayUrl, and startPay opens it full screen
 * in a WebPayView through the pay screen's host, then logs the opened channel with PayManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.general;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.PayProviderBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.net.WelvarenTradeInfo;

/** A gateway whose page takes the order in its query string: no order request, the page opens at once. */
public abstract class UrlPayBase extends PayProviderBase {

    public abstract String buildPayUrl(Context context, WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel);

    @Override
    public void startPay(Context context, BaseChannelDialog dialog, PayCallbackView callback,
                         WelvarenTradeInfo tradeInfo, String exchangeAmount, ChannelInfo channelInfo) {
        // The page is loaded with the built address and the channel's name before the host shows
        // it.
        WebPayView page = new WebPayView(context);
        page.load(context, buildPayUrl(context, tradeInfo, exchangeAmount, channelInfo), channelInfo.getName());
        callback.showView(page, PayViewType.TYPE_FULL_SCREEN);
        PayManager.getInstance().openChannel(context, channelInfo);
    }
}
