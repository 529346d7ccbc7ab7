package com.welvaren.base.plugin.base.pay.third.core.mode;

/**
 * 支付类型
 */
public enum PaymentType {
    /**
     * NONE marks a parent entry that pays through its current child channel; with no child chosen,
     * startPay rejects it with the error toast.
     */
    NONE,//没有支付类型
    NORMAL,// 普通充值
    POINT_CARD,//点卡
    POINT_CARD2,//点卡
    PLATFORM_COIN,//平台币
    JS_SDK,//js sdk
    SDK//sdk
}
