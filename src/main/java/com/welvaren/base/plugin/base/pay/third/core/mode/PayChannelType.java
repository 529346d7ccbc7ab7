package com.welvaren.base.plugin.base.pay.third.core.mode;

/** The gateway behind a channel, by the name the pay config gives it; PayController picks its provider by it. */
public enum PayChannelType {
    GMOL, PAGSMILE, CODAPAY, PAYPAL, EASY2PAY, UPAY, TRAVELLET, MYCARD_BILLING, MYCARD_KOUDIAN, XSOLLA, NAVERPAY,
    WELCOMEPAY, AIRWALLEX, PAYERMAX, ALIPAY, ADYENPAY, UNKNOWN
}
