/*
 * Runs the same order request as OrderPayBase but lets the subclass read the answer itself.
 * startPay keeps the trade in a field before passing control to the parent, and
 * handleOrderResponse, which the parent calls when the order comes back, passes that kept trade on
 * to onOrderResponse, since the parent's answer handler is not given the trade.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.general;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.OrderPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.http.base.message.HttpRequest;

/** The order flow whose channel reads the order's answer itself, knowing the trade (onOrderResponse). */
public abstract class WelcomePayBase extends OrderPayBase {

    /**
     * Set by startPay on every pay and read when the order's answer arrives.
     */
    private WelvarenTradeInfo tradeInfo;

    protected abstract void onOrderResponse(Context context, WelvarenTradeInfo tradeInfo, PayCallbackView payView,
                                            ChannelInfo channelInfo, String responseBody, HttpRequest request);

    @Override
    public void startPay(Context context, BaseChannelDialog dialog, PayCallbackView callback,
                         WelvarenTradeInfo tradeInfo, String exchangeAmount, ChannelInfo channelInfo) {
        // Must come before super.startPay, because the answer handler reads this field once the
        // request returns.
        this.tradeInfo = tradeInfo;
        super.startPay(context, dialog, callback, tradeInfo, exchangeAmount, channelInfo);
    }

    @Override
    protected void handleOrderResponse(Context context, PayCallbackView callback, ChannelInfo channelInfo, String body,
                                 HttpRequest request) {
        // The parent's default handling, which opens pay_url, is replaced entirely by the
        // subclass's handling.
        onOrderResponse(context, tradeInfo, callback, channelInfo, body, request);
    }
}
