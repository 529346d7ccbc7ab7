package com.welvaren.base.plugin.base.pay.third.core.util;

import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

/**
 * Rules for trades the game prices in a fixed currency (a restricted trade): the player cannot
 * switch currency, channel 10801 is not offered, and closing the screen ends the pay at once.
 */
public class ChannelFilter {

    public static boolean isRestrictedTrade(WelvarenTradeInfo tradeInfo) {
        return tradeInfo != null && !Ut.isStringEmpty(tradeInfo.currencyCode);
    }

    public static boolean shouldHideCurrency(WelvarenTradeInfo tradeInfo) {
        return isRestrictedTrade(tradeInfo);
    }

    /** Whether channel 10801 is left out of the list for this trade. */
    public static boolean isFiltered(WelvarenTradeInfo tradeInfo) {
        return isRestrictedTrade(tradeInfo);
    }
}
