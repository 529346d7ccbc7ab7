package com.welvaren.base.plugin.base.pay.third.core.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/** Updates from the pay presenters: "updateChannelList" (the list to show), "updateCurChildChannel". */
public interface PayListener {
    void onCallback(SsjjHaiWaiParams params);
}
