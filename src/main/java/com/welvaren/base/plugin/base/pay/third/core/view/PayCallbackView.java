package com.welvaren.base.plugin.base.pay.third.core.view;

import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;

/** The pay screen's host (ThirdPayActivityProxy): shows views over the channel screen and ends the pay. */
public interface PayCallbackView {
    /** Shows view full screen or centred, in place of the one shown there before. */
    void showView(View view, PayViewType type);

    void removeView(PayViewType type);

    /** Removes the views shown with showView. */
    void resetViews();

    /** Shows a panel (a child-channel sheet, a card form) over the screen; binds it to this host at once. */
    void pushView(BaseChannelDialog dialog);

    /** Removes the panel pushed last. */
    void popView();

    /** Covers the screen with the loading panel while the panel (a channel dialog or a pay page) waits. */
    void showLoading(Object panel);

    void hideLoading();

    void cancelLoading();

    boolean isLoading();

    /** The offline panel; its button runs retry. */
    void showRetry(View.OnClickListener retry);

    /** A pay page closed: the page reports no payment to the SDK, so the pay ends not paid (the gateway tells the game server of a payment). */
    void close();

    /** The player left the pay screen: the pay ends cancelled. */
    void exit();
}
