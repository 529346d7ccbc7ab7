package com.welvaren.base.plugin.base.pay.third.core.channel.base.card;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.base.PayProviderBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.net.WelvarenTradeInfo;

/** A prepaid card's pay: its form (PointCardView, PointCard2View) hands on the card number and password. */
public abstract class CardPayBase extends PayProviderBase {

    public abstract void startCardPay(Context context, BaseChannelDialog dialogView, PayCallbackView payView, String cardNumber,
                                      String cardPassword, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo);

    /** There is no card pay without the card: PayController opens the card form, which calls startCardPay. */
    @Override
    public void startPay(Context context, BaseChannelDialog dialog, PayCallbackView callback,
                         WelvarenTradeInfo tradeInfo, String exchangeAmount, ChannelInfo channelInfo) {
        throw new UnsupportedOperationException("a card pay starts from its form: startCardPay");
    }
}
