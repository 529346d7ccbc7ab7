/*
 * Tells the player that the platform-coin balance is too small for this trade. It shows the
 * balance next to the coins the price needs, and its single button steps back to the previous view
 * so that another channel can be chosen. The hint is built in the constructor and then placed on a
 * transparent full-screen root.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.coin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.WelvarenTradeInfo;

/** The balance does not cover the price: the balance and the coins needed; back to the channels to pay another way. */
public class PlatformCoinView extends BaseChannelDialog {
    private final HintView hint;

    public PlatformCoinView(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo, String exchangeAmount) {
        super(context);
        // The coins needed are the trade's money times 100, rounded to a whole number. For
        // example, money "1.5" gives 150. Rounding rather than cutting stops a product that lands
        // just under a whole number from losing a coin.
        hint = new HintView.Builder()
                .title(channelInfo.getName())
                .message(StringResources.getString("餘額不足") + "\n" + String.format(StringResources.getString("餘額: %s; 本次支付需消耗%scoin"),
                        PayManager.getInstance().getPlatformCoin(), (int) Math.round(Double.parseDouble(tradeInfo.money) * 100)))
                .button(StringResources.getString("確定"))
                .listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this view is popped, so the pay screen stays open at the channel
                        // list.
                        callbackView.popView();
                    }
                }).build(context);
        // Must run after hint is assigned, because addBottomView adds hint to the content.
        addBottomView(context);
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.TRANSPARENT);
        return root;
    }

    @Override
    protected void addBottomView(Context context) {
        // 32dp of side padding keeps the hint card off the screen edges, while the root's centre
        // gravity places it vertically.
        int margin = DensityUtils.dip2px(context, 32);
        contentLayout.setPadding(margin, 0, margin, 0);
        contentLayout.addView(hint);
        rootLayout.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
