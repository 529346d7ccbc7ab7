/*
 * Turns one JSON object of the pay config into a channel or currency record, and keeps the
 * player's choices on it. fromJson fills every field from the JSON, using defaults for missing
 * keys. It then calls itself on each element of the nested "channels" or "children" array, so a
 * currency holds its channels and a channel its sub-channels, at any depth. After parsing, only
 * the selected flag and the chosen child channel change, through their setters.
 */
package com.welvaren.base.plugin.base.pay.third.core.data;

import com.welvaren.base.plugin.base.pay.third.core.mode.PayChannelType;
import com.welvaren.base.plugin.base.pay.third.core.mode.PaymentType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the server's pay config: a pay channel (id, name, code, kind, limits, discount,
 * icon, child channels), or a currency (name, code, country) holding its channels.
 */
public class ChannelInfo {
    /**
     * 0 when the JSON has no "id"; optInt gives 0 for a missing key.
     */
    private int id;
    private String name;
    private String code;
    private String countryCode;
    /**
     * Stays NORMAL when the key is missing or names no constant, since the failing valueOf below
     * is caught.
     */
    private PaymentType paymentType = PaymentType.NORMAL;
    private PayChannelType payChannelType = PayChannelType.UNKNOWN;
    private String bigChannel;
    private String discount;
    private String iconUrl;
    private String iconRes;
    /**
     * Kept as strings; "0" on a side means that side has no limit, and ChannelListAdapter shows no
     * limit text for it.
     */
    private String minAmount = "0";
    private String maxAmount = "0";
    private boolean selected;
    /**
     * True unless the JSON's "enabled" is present and not 1, so 0 and 2 both disable.
     */
    private boolean enabled = true;
    /**
     * Null when the JSON has neither array, and an empty list when the array is empty.
     */
    private List<ChannelInfo> childChannels;
    /**
     * Never filled from JSON; setCurChildChannel sets it and getSubChannel reads it back, null
     * until then.
     */
    private ChannelInfo curChildChannel;

    /** A channel, or a currency with its "channels"; unknown kinds stay NORMAL / UNKNOWN. */
    public static ChannelInfo fromJson(JSONObject json) {
        ChannelInfo info = new ChannelInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        info.code = json.optString("code");
        info.countryCode = json.optString("country_code");
        try {
            // valueOf is case-sensitive: "PLATFORM_COIN" gives that constant, while "coin" throws,
            // the catch ignores it, and NORMAL stays.
            info.paymentType = PaymentType.valueOf(json.optString("payment_type", "NORMAL"));
        } catch (IllegalArgumentException ignored) {
        }
        try {
            info.payChannelType = PayChannelType.valueOf(json.optString("pay_channel_type", "UNKNOWN"));
        } catch (IllegalArgumentException ignored) {
        }
        info.bigChannel = json.optString("big_channel");
        info.discount = json.optString("discount");
        info.iconUrl = json.optString("icon_url");
        info.iconRes = json.optString("icon_res", "pay_logo_default_channel.png");
        info.minAmount = json.optString("min_amount", "0");
        info.maxAmount = json.optString("max_amount", "0");
        // Selected only when the value is exactly 1; a missing key gives 0, so not selected.
        info.selected = json.optInt("selected") == 1;
        info.enabled = json.optInt("enabled", 1) == 1;
        // "channels" wins when both keys exist; if "channels" exists but is not an array,
        // optJSONArray returns null and "children" is not read.
        JSONArray children = json.optJSONArray(json.has("channels") ? "channels" : "children");
        if (children != null) {
            info.childChannels = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                info.childChannels.add(fromJson(children.optJSONObject(i)));
            }
        }
        return info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The channel's code on its gateway; for a currency, the currency code. */
    public String getCode() {
        return code;
    }

    /**
     * Returns the same field as getCode; the order channels send it as payment_method.
     */
    public String getChannelCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public PayChannelType getPayChannelType() {
        return payChannelType;
    }

    public String getBigChannel() {
        return bigChannel;
    }

    public String getDiscount() {
        return discount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconRes() {
        return iconRes;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Flipped by the pay screen as the player picks a row.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A currency's channels, or a NONE parent's children. */
    public List<ChannelInfo> getChildChannels() {
        return childChannels;
    }

    public ChannelInfo getSubChannel() {
        return curChildChannel;
    }

    public void setCurChildChannel(ChannelInfo curChildChannel) {
        this.curChildChannel = curChildChannel;
    }
}
