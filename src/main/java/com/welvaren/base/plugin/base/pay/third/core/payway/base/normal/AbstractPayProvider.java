package com.welvaren.base.plugin.base.pay.third.core.payway.base.normal;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.net.WelvarenTradeInfo;

/** A way to pay that PayController starts for the chosen channel. */
public abstract class AbstractPayProvider {
    /** exchangeAmount is the price in the chosen currency (null before the exchange answered). */
    public abstract void startPay(Context context, BaseChannelDialog dialog, PayCallbackView callback,
                                  WelvarenTradeInfo tradeInfo, String exchangeAmount, ChannelInfo channelInfo);
}
