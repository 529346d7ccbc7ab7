/*
 * Feeds a ListView with payment-channel rows built by ChannelItemHolder. setItems copies the given
 * channels into the adapter's own list, skipping channel id 10801 when trade info is set and
 * ChannelFilter.isFiltered reports it, and then redraws. getView reuses a row's holder through the
 * view tag and fills the title, discount, check icon, subtitle, selected styling and icon. It then
 * attaches click listeners that report the list, the position, the tapped area and whether the
 * channel is enabled. Icons given by URL show a loading image first and are then passed to
 * ImageLoader.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.ChannelFilter;
import com.welvaren.base.plugin.base.pay.third.core.imagecache.ImageLoader;
import com.welvaren.base.plugin.base.pay.third.core.mode.PaymentType;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    private Context context;
    /**
     * One instance per adapter, shared by every row it binds.
     */
    private ImageLoader imageLoader;
    /**
     * Final and created here, so getCount always returns its size. setItems replaces the contents
     * in place.
     */
    private final List<ChannelInfo> items = new ArrayList<>();
    private WelvarenTradeInfo tradeInfo;
    private OnItemClickListener listener;

    public ChannelListAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader();
    }

    public ChannelListAdapter(Context context, WelvarenTradeInfo info) {
        this(context);
        tradeInfo = info;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Has no bounds check: a position outside the list throws IndexOutOfBoundsException.
     */
    public ChannelInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChannelItemHolder holder;
        // A new holder is stored as the view's tag so a recycled convertView returns it in the
        // else branch.
        if (convertView == null) {
            holder = new ChannelItemHolder(context);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (ChannelItemHolder) convertView.getTag();
        }

        if (position < items.size()) {
            final ChannelInfo info = getItemAt(position);
            holder.setTitle(info.getName());
            // When a sub-channel is set, its discount is shown instead of the channel's own.
            if (info.getSubChannel() == null) {
                holder.setDiscount(info.getDiscount());
            } else {
                holder.setDiscount(info.getSubChannel().getDiscount());
            }

            // The icon looks checked only if the channel is both selected and enabled. A selected
            // but disabled channel keeps the selected background with an unchecked icon.
            holder.setCheckState(info.isSelected() && info.isEnabled());

            String subtitle = "";
            // NONE rows show a prompt or the chosen sub-channel. Other rows that have a
            // sub-channel keep an empty subtitle.
            if (info.getPaymentType() != PaymentType.NONE) {
                if (info.getSubChannel() == null ) {
                    // Limit texts come from parsing min and max as doubles, so non-numeric values
                    // throw here. If only min is positive the text shows ">= min". If only max is
                    // positive it shows "<= max". If both are positive it shows min-max (max-min in
                    // "ar"). Zero for both falls to the coin branch.
                    if (Double.parseDouble(info.getMaxAmount()) == 0
                            && Double.parseDouble(info.getMinAmount()) > 0) {
                        // For example min "10" and max "0" fills the min value into this text.
                        subtitle = String.format(StringResources.getString("限額 大於等於%s"), info.getMinAmount());
                    }  else if (Double.parseDouble(info.getMaxAmount()) > 0
                            && Double.parseDouble(info.getMinAmount()) == 0) {
                        subtitle = String.format(StringResources.getString("限額 小於等於%s"), info.getMaxAmount());
                    } else if (Double.parseDouble(info.getMaxAmount()) > 0
                            && Double.parseDouble(info.getMinAmount()) > 0) {
                        if ("ar".equals(LanguageUtil.getCurrentLanguage())) {
                            subtitle = String.format(StringResources.getString("限額 %s-%s"), info.getMaxAmount(), info.getMinAmount());
                        } else {
                            subtitle = String.format(StringResources.getString("限額 %s-%s"), info.getMinAmount(), info.getMaxAmount());
                        }
                    } else {
                        if (info.getPaymentType() == PaymentType.PLATFORM_COIN) {
                            // Needs tradeInfo, which only the two-argument constructor sets. Money
                            // is multiplied by 100 and rounded, for example "2.01" gives 201
                            // coins.
                            int coins = (int) Math.round(Double.parseDouble(tradeInfo.money) * 100);
                            subtitle = String.format(
                                    StringResources.getString("餘額: %s; 本次支付需消耗%scoin"),
                                    PayManager.getInstance().getPlatformCoin(),
                                    coins
                            );
                        }
                    }
                }
            } else {
                if (info.getSubChannel() != null) {
                    subtitle = info.getSubChannel().getName() + " 【" +
                            StringResources.getString("點擊更改") + "】";
                } else {
                    subtitle = StringResources.getString("點擊以選擇充值管道");
                }
            }

            holder.setSubtitle(subtitle);
            holder.setChecked(info.isSelected());
            // A URL icon first shows the loading image. ImageLoader then gets the holder's
            // ImageView with the default logo as placeholder.
            if (!Ut.isStringEmpty(info.getIconUrl())) {
                holder.setIcon("ic_icon_loading.png");
                if (imageLoader != null) {
                    imageLoader.loadImage(context, holder.getIcon(), info.getIconUrl(),
                            ResourceLoader.getDrawable("pay_logo_default_channel.png"));
                }
            } else {
                // getIconRes is a drawable name, so unknown names fall back to the default logo
                // inside setIcon.
                holder.setIcon(info.getIconRes());
            }
        }

        if (listener != null) {
            // Listeners are recreated on every bind so position matches this row. The id passed
            // back, 10002, 10003 or 10001, tells which area was tapped; the last argument is
            // whether the channel can be chosen.
            holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, but isEnabled is read again at click
                    // time.
                    listener.onItemClick(items, position,
                            holder.iconLayout.getId(), getItemAt(position).isEnabled());
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items, position,
                            holder.checkLayout.getId(), getItemAt(position).isEnabled());
                }
            });
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items, position,
                            holder.rootLayout.getId(), getItemAt(position).isEnabled());
                }
            });
        }

        return convertView;
    }

    /**
     * Every row stays clickable for the ListView. Whether a channel can be chosen is passed to the
     * listener instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * list must not be null, because both branches iterate or copy it. Later changes to the
     * caller's list don't show until setItems is called again.
     */
    public void setItems(List<ChannelInfo> list) {
        items.clear();
        if (tradeInfo != null) {
            for (ChannelInfo channelInfo : list) {
                // Only id 10801 is checked against the filter; every other channel is always kept.
                if (channelInfo.getId() == 10801) {
                    if (ChannelFilter.isFiltered(tradeInfo)) {
                        continue;
                    }
                }
                items.add(channelInfo);
            }
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * areaId is the id of the tapped view: 10001 for the row, 10002 for the icon area, 10003 for
     * the check area.
     */
    public interface OnItemClickListener {
        void onItemClick(List<ChannelInfo> list, int position, int areaId, boolean enabled);
    }
}
