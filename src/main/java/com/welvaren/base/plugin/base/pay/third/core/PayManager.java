package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party pay state: the server's pay config (the currencies the player may pay in, each
 * with its channels, and the currency prices are set in), the chosen currency, the trade being
 * paid and who hears its end.
 */
public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private final List<ChannelInfo> currencies = new ArrayList<>();
    private String fromCurrencyCode = "";
    private double platformCoin;
    private WelvarenTradeInfo tradeInfo;
    private Activity activity;
    private SsjjHaiWaiListener payListener;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Loads the pay config for the logged-in user (after login). */
    public void loadConfig(Context context) {
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(ServerUrls.sThirdPayConfigUrl).params(AppInfo.getInstance().getCommonParams(""))
                .param("oauth_token", SdkManager.getInstance().getUserInfo().token).build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JsonHttpClient.parse(response.getBody(), new JsonHttpClient.JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        setConfig(content);
                    }

                    @Override
                    public void onFailed(String message, JSONObject response) {
                        ErrorReporter.getInstance().report(104016, message, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        ErrorReporter.getInstance().report(104016, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                ErrorReporter.getInstance().reportError(204017, error.getErrorCode(), error.getMessage(), request);
            }
        });
    }

    /** {"from_currency_code", "platform_coin" (the user's balance), "currencies": [{code, name, country_code, selected, channels: [...]}]} */
    void setConfig(JSONObject config) {
        currencies.clear();
        fromCurrencyCode = config.optString("from_currency_code");
        platformCoin = config.optDouble("platform_coin", 0);
        JSONArray list = config.optJSONArray("currencies");
        for (int i = 0; list != null && i < list.length(); i++) {
            currencies.add(ChannelInfo.fromJson(list.optJSONObject(i)));
        }
        if (!currencies.isEmpty() && getSelectedIndex() < 0) {
            currencies.get(0).setSelected(true);
        }
    }

    public List<ChannelInfo> getCurrencyList() {
        return currencies;
    }

    /** The chosen currency; null before the config has come. */
    public ChannelInfo getCurrencyInfo() {
        int index = getSelectedIndex();
        return index < 0 ? null : currencies.get(index);
    }

    private int getSelectedIndex() {
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).isSelected()) return i;
        }
        return -1;
    }

    /** The player picked the currency at index. */
    public void selectCurrency(Context context, int index) {
        for (int i = 0; i < currencies.size(); i++) {
            currencies.get(i).setSelected(i == index);
        }
    }

    /** The channels offered in a currency; empty for one the config does not have. */
    public List<ChannelInfo> getChannelList(String currencyCode) {
        for (ChannelInfo currency : currencies) {
            if (currency.getCode().equals(currencyCode) && currency.getChildChannels() != null) {
                return currency.getChildChannels();
            }
        }
        return new ArrayList<>();
    }

    /** The currency prices are given in: the trade's own when it names one, else the config's. */
    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setTradeAmount(String money, String currencyCode) {
        tradeInfo.money = money;
        if (!Ut.isStringEmpty(currencyCode)) {
            fromCurrencyCode = currencyCode;
        }
    }

    /** The user's platform-coin balance (hundredths of the price unit). */
    public double getPlatformCoin() {
        return platformCoin;
    }

    /** The balance after a coin pay, as a number. */
    public void setPlatformCoin(String platformCoin) {
        this.platformCoin = Double.parseDouble(platformCoin);
    }

    /** A page of this channel was opened for the trade. */
    public void openChannel(Context context, ChannelInfo channelInfo) {
        Ut.logBaseI("PayManager", "pay page of " + channelInfo.getName() + " for " + tradeInfo.callbackInfo);
    }

    /** The trade the pay screen is to show, the game's activity (results show over it) and who hears how it ends. */
    public void startPay(Activity activity, WelvarenTradeInfo tradeInfo, SsjjHaiWaiListener listener) {
        this.activity = activity;
        this.tradeInfo = tradeInfo;
        this.payListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public WelvarenTradeInfo getTradeInfo() {
        return tradeInfo;
    }

    /** Ends the trade once: 1 paid, -1 not paid, -2 cancelled. */
    public void finishPay(int code, String msg) {
        SsjjHaiWaiListener listener = payListener;
        payListener = null;
        if (listener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("callbackInfo", tradeInfo.callbackInfo);
            listener.onCallback(code, msg, params);
        }
    }
}
