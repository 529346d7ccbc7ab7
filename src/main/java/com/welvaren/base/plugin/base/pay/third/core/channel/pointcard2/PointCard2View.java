/*
 * Uses the same card form as PointCardView but passes the card to MycardIngameChannel by
 * overriding createChannel.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.pointcard2;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.MycardIngameChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.CardPayBase;
import com.welvaren.base.plugin.base.pay.third.core.channel.pointcard.PointCardView;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.net.WelvarenTradeInfo;

/** The MyCard in-game card form: the card goes to MycardIngameChannel (an order id, then the card). */
public class PointCard2View extends PointCardView {

    public PointCard2View(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo, String exchangeAmount) {
        super(context, tradeInfo, channelInfo, exchangeAmount);
    }

    @Override
    protected CardPayBase createChannel() {
        // Called on every confirm tap, so each attempt gets a new MycardIngameChannel.
        return new MycardIngameChannel();
    }
}
