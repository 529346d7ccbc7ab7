/*
 * Keeps the child-channel sheet's choice. A tap on an enabled child clears every other selection,
 * selects that child and redraws the list. Confirm is enabled only while some child is both
 * selected and enabled. Confirming pops the sheet, releases the view, then passes the choice to
 * the PayListener under "updateCurChildChannel". Closing pops and releases without passing
 * anything on.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.view;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.base.BasePresenter;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

/**
 * The child-channel sheet: one child at a time is chosen; confirming hands it on as
 * "updateCurChildChannel" and closes the sheet, closing it hands on nothing.
 */
public class ChannelViewPresenter extends BasePresenter<ChannelViewContract> {
    private final List<ChannelInfo> channels;
    private PayListener payListener;

    public ChannelViewPresenter(ChannelView view, PayCallbackView callback, List<ChannelInfo> channels) {
        super(view, callback);
        this.channels = channels;
        // On opening, confirm starts enabled only if the list already holds a child that is
        // selected and enabled.
        view.setConfirmEnabled(getSelected() != null);
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /** A tap on a child that can be chosen chooses it alone. */
    public void onItemClick(Context context, List<ChannelInfo> items, int position, int areaId, boolean enabled) {
        // Disabled children and positions beyond the list are ignored, so the current choice stays
        // unchanged.
        if (!enabled || position >= items.size()) {
            return;
        }
        // All of the presenter's channels are cleared, not just the tapped list, so at most one
        // child ends up selected.
        for (ChannelInfo channel : channels) {
            channel.setSelected(false);
        }
        items.get(position).setSelected(true);
        view.loadChannels();
        view.setConfirmEnabled(true);
    }

    public void onConfirm() {
        ChannelInfo selected = getSelected();
        if (selected == null) {
            return;
        }
        // The sheet is popped and released before the listener runs, so the listener sees the
        // sheet already gone. With no listener set, nothing is passed on.
        callback.popView();
        view.release();
        if (payListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateCurChildChannel", selected);
            payListener.onCallback(params);
        }
    }

    public void onClose() {
        callback.popView();
        view.release();
    }

    /**
     * Returns the first child that is both selected and enabled, or null, which blocks confirm.
     */
    private ChannelInfo getSelected() {
        for (ChannelInfo channel : channels) {
            if (channel.isSelected() && channel.isEnabled()) {
                return channel;
            }
        }
        return null;
    }
}
