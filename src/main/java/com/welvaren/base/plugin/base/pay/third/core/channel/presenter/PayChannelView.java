package com.welvaren.base.plugin.base.pay.third.core.channel.presenter;

/** What PayController drives on the pay-channel screen. */
public interface PayChannelView {
    void refreshView();

    void setAmountText(String amount);

    void setConfirmEnabled(boolean enabled);

    void release();
}
