package com.welvaren.base.plugin.base.pay.third.core.channel.view;

/** What ChannelViewPresenter drives on the child-channel sheet. */
public interface ChannelViewContract {
    void loadChannels();

    void release();

    void setConfirmEnabled(boolean isEnabled);
}
