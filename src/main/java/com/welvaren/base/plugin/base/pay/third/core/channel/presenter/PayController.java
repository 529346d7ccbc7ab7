/*
 * Drives the payment-channel screen. It holds the trade, the converted amount, the channel list
 * and the chosen channel, and turns a confirm into a payment through the matching handler or card
 * view. updateChannelList loads the list for a currency code from PayManager and sends it to the
 * screen through updateListener. refreshSelection then rebuilds selectedChannel and pendingChannel
 * from the items' selected flags. Taps go through onChannelSelected, which either opens a
 * ChannelView of child channels or marks one item selected; startPay acts only on pendingChannel
 * and pays with exchangeAmount, which comes from requestExchange or updateAmount.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.presenter;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.BasePresenter;
import com.welvaren.base.plugin.base.pay.third.core.channel.coin.PlatformCoinView;
import com.welvaren.base.plugin.base.pay.third.core.channel.pointcard.PointCardView;
import com.welvaren.base.plugin.base.pay.third.core.channel.pointcard2.PointCard2View;
import com.welvaren.base.plugin.base.pay.third.core.channel.view.ChannelView;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.mode.PaymentType;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.payway.AdyenPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.payway.AirwallexPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliCardPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.CodapayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.E2pPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.GmolChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardBillingChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardKoudianChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.NaverPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PagsmilePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PayermaxPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PaypalPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PlatformCoinPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.TravelletPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.WelcomePayProvider;
import com.welvaren.base.plugin.base.pay.third.core.channel.XsollaPayProvider;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.AbstractPayOrderProvider;
import com.welvaren.base.plugin.base.pay.third.core.payway.base.normal.AbstractPayProvider;
import com.welvaren.base.plugin.base.pay.third.core.util.ChannelFilter;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.TipDialog;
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

import java.util.List;

import org.json.JSONObject;

public class PayController extends BasePresenter<PayChannelView> {
    private WelvarenTradeInfo tradeInfo;
    /**
     * The same object as the presenter's view, cast once in the constructor; it is handed to every
     * pay handler and to showLoading.
     */
    private BaseChannelDialog dialog;
    /**
     * Null until requestExchange succeeds or updateAmount is called; handlers and card views
     * receive it exactly as stored here.
     */
    private String exchangeAmount;
    /**
     * selectedChannel is set on every valid tap, even one that only opens a child list.
     * pendingChannel changes only through selectChannelInList or refreshSelection, and it is the
     * one startPay pays with.
     */
    private ChannelInfo selectedChannel, pendingChannel;
    private List<ChannelInfo> channelList;
    private PayListener updateListener;
    private AbstractPayProvider payHandler;
    private AbstractPayOrderProvider jsSdkHandler;

    public PayController(PayChannelView view, PayCallbackView callback) {
        super(view, callback);
        // The view given here must also be a BaseChannelDialog, or this cast throws when the
        // presenter is built.
        this.dialog = (BaseChannelDialog) view;
    }

    public void setTradeInfo(WelvarenTradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
        // tradeInfo must be non-null; PayManager receives its money and currency code at once,
        // before any exchange or channel request.
        PayManager.getInstance().setTradeAmount(tradeInfo.money, tradeInfo.currencyCode);
    }

    public void setUpdateListener(PayListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 向服务端请求指定金额换算后的金额
     * @param amount 待换算金额
     */
    public void requestExchange(final String amount) {
        // Loading is hidden only on an HTTP success below; both failure paths replace it with a
        // retry view instead.
        callback.showLoading(dialog);
        // Converts from PayManager's source currency into the currency chosen now, so a currency
        // change needs a new request; the user token is read from SdkManager at call time.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST).
                url(ServerUrls.sCurrencyExchangeUrl).params(AppInfo.getInstance().getCommonParams("")).
                param("oauth_token", SdkManager.getInstance().getUserInfo().token).
                param("amount_list", amount).
                param("from_currency_code", PayManager.getInstance().getFromCurrencyCode()).
                param("to_currency_code", PayManager.getInstance().getCurrencyInfo().getCode()).build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                callback.hideLoading();
                JsonHttpClient.parse(response.getBody(), new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleExchangeResult((JSONObject) result);
                    }

                    public void handleExchangeResult(JSONObject response) {
                        // The reply is keyed by the amount string itself, so for amount "9.99" the
                        // value under key "9.99" is read, with "" when that key is absent, and
                        // then formatted.
                        exchangeAmount = formatAmount(Ut.getJsonString(response, amount, ""));
                        view.setAmountText(exchangeAmount);
                    }

                    @Override
                    public void onFailed(String message, JSONObject response) {
                        // Each retry calls requestExchange again with the same amount, which shows
                        // loading again and builds a fresh request.
                        callback.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestExchange(amount);
                            }
                        });
                        ErrorReporter.getInstance().report(104014,
                                message, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        callback.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestExchange(amount);
                            }
                        });
                        ErrorReporter.getInstance().report(104014,
                                e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                callback.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestExchange(amount);
                    }
                });
                // Transport-level failures go through reportError with the HTTP error code, unlike
                // the parse-level failures above, which use report.
                ErrorReporter.getInstance().reportError(204015,
                        error.getErrorCode(), error.getMessage(), request);
            }
        });
    }

    public void onCurrencySelected(Context context, int position) {
        // PayManager switches currency before the view is refreshed, so the refresh sees the new
        // currency.
        PayManager.getInstance().selectCurrency(context, position);
        view.refreshView();
    }

    public void onChannelSelected(Context context, List<ChannelInfo> channels, int position, int areaId, boolean enabled) {
        // Taps on unavailable channels are ignored.
        if (!enabled) {
            return;
        }
        // A null list or a position past the end is ignored without any message.
        if (channels != null && position < channels.size()) {
            ChannelInfo channel = channels.get(position);
            // Stored before the branch, so a parent that only opens its children still becomes
            // selectedChannel, which showChildChannel's callback later writes the chosen child
            // into.
            selectedChannel = channel;
            // For area 10001 a NONE parent always opens its children. For other areas it does so
            // only while no child is chosen yet.
            if (areaId == 10001) {
                if (channel.getPaymentType() == PaymentType.NONE) {
                    showChildChannel(context, channel);
                } else {
                    selectChannelInList(channels, channel);
                }
            } else {
                if (channel.getPaymentType() == PaymentType.NONE) {
                    if (channel.getSubChannel() == null) {
                        showChildChannel(context, channel);
                    } else {
                        // A NONE parent that already has a sub channel is just marked selected;
                        // startPay will then pay through that sub channel.
                        selectChannelInList(channels, channel);
                    }
                } else {
                    selectChannelInList(channels, channel);
                }
            }
        }
    }

    /**
     * 开始充值，由选中的充值管道进行调度
     */
    public void startPay(Context context) {//开始支付选择
        // With nothing chosen, a confirm does nothing and shows no message.
        if (pendingChannel == null) {
            return;
        }
        ChannelInfo payChannel;
        // A NONE parent pays through its chosen sub channel. A NONE parent without one keeps type
        // NONE, matches no branch below, and ends in the error toast.
        if (pendingChannel.getPaymentType() == PaymentType.NONE &&
                pendingChannel.getSubChannel() != null) {
            payChannel = pendingChannel.getSubChannel();
        } else {
            payChannel = pendingChannel;
        }
        //目前识别为普通充值
        if (payChannel.getPaymentType() == PaymentType.NORMAL) {
            dispatchGatewayPay(context, tradeInfo, payChannel);
        } else if (payChannel.getPaymentType() == PaymentType.POINT_CARD) {
            startPointCardPay(context, tradeInfo, payChannel);
        } else if (payChannel.getPaymentType() == PaymentType.POINT_CARD2) {
            startPointCard2Pay(context, tradeInfo, payChannel);
        } else if (payChannel.getPaymentType() == PaymentType.PLATFORM_COIN) {
            startPlatformCoinPay(context, tradeInfo, payChannel);
        } else if (payChannel.getPaymentType() == PaymentType.JS_SDK) {
            startJsSdkPay(context, tradeInfo, payChannel);
        } else {
            // Reached for NONE and SDK types and for any other type not handled above.
            Ut.toastCenterRoundRectMsg(context, StringResources.getString("本儲值方式異常，請更換其他儲值方式後重試"));
        }
    }

    /**
     * Reads channelList, which is only filled by updateChannelList while a listener is set, so
     * that must have happened first.
     */
    public void refreshSelection() {
        selectedChannel = null;
        pendingChannel = null;
        // The first item that is both enabled and selected wins. For a restricted trade an item
        // with id 10801 is passed over, so a later selected item can win instead, or none at all.
        for (ChannelInfo i : channelList) {
            if (i.isEnabled() && i.isSelected()) {
                if (ChannelFilter.isRestrictedTrade(tradeInfo)) {
                    if (i.getId() == 10801) {
                        continue;
                    }
                }
                selectedChannel = i;
                pendingChannel = i;
                break;
            }
        }
        // The confirm button is only shown as enabled when some channel was found above.
        if (pendingChannel != null && pendingChannel.isEnabled()) {
            view.setConfirmEnabled(true);
        } else {
            view.setConfirmEnabled(false);
        }
    }

    //刷新充值方式
    public void notifyChannelsUpdated() {
        // Without a listener the screen gets no new list, but the selection is still rebuilt
        // below.
        if (updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateChannelList", channelList);//更新充值方式列表
            updateListener.onCallback(params);
        }
        //重新刷新列表
        refreshSelection();
    }

    //更新管道列表
    public void updateChannelList(String currencyCode) {
        // channelList is only replaced while a listener is set; after release() the old list stays
        // in use.
        if (updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            channelList = PayManager.getInstance().getChannelList(currencyCode);
            params.addObj("updateChannelList", channelList);
            updateListener.onCallback(params);
        }
    }

    /** The amount shown in the chosen currency is what the channels are paid with. */
    public void updateAmount(String amount) {
        exchangeAmount = amount;
    }

    /** Reloads the chosen currency's channels (with their discounts) and the selection in them. */
    public void requestDiscount() {
        // The list must be reloaded before refreshSelection, which reads channelList and its
        // selected flags.
        updateChannelList(PayManager.getInstance().getCurrencyInfo().getCode());
        refreshSelection();
    }

    /** The screen is going: no more updates to it. */
    public void release() {
        // After this, channel updates are no longer sent to the screen, although refreshSelection
        // still runs on notify.
        updateListener = null;
    }

    public void dismissLoading() {
        callback.cancelLoading();
    }

    public void confirmExit(final Context context) {
        // Restricted trades leave at once, without the confirm dialog and even while loading.
        if (ChannelFilter.isRestrictedTrade(tradeInfo)) {
            callback.exit();
            return;
        }

        // While a request is loading, this call only cancels the loading and leaves the payment
        // screen open.
        if (callback.isLoading()) {
            dismissLoading();
        } else {
            // This local dialog hides the field of the same name. Confirm exits; cancel removes
            // only the center view, which is this tip.
            final TipDialog dialog = new TipDialog.Builder()
                .setTitle(StringResources.getString("溫馨提示"))
                .setMessage(StringResources.getString("本次支付未完成，確認退出本次支付？"))
                .setCancelText(StringResources.getString("繼續支付"))
                .setConfirmText(StringResources.getString("確認"))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.exit();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.removeView(PayViewType.TYPE_CENTER);
                    }
                }).build(context);
            callback.showView(dialog, PayViewType.TYPE_CENTER);
        }
    }

    private String formatAmount(String amount) {
        // Only IDR amounts are floored to a whole number, e.g. "15000.75" becomes "15000". Other
        // currencies pass through as-is, so "9.99" stays "9.99".
        if ("IDR".equals(PayManager.getInstance().getCurrencyInfo().getCode())) {
            return String.valueOf((int) Math.floor(Double.parseDouble(amount)));
        }
        return amount;
    }

    private void showChildChannel(Context context, final ChannelInfo channel) {
        // With no child list, nothing opens and the tap only changes selectedChannel.
        if (channel.getChildChannels() != null) {
            ChannelView view = new ChannelView(context, channel.getChildChannels());
            // The child view is pushed before bindCallback is called on it.
            callback.pushView(view);
            view.bindCallback(new PayListener() {
                @Override
                public void onCallback(SsjjHaiWaiParams params) {
                    // When a child is chosen, the parent is marked selected in the full
                    // channelList rather than in the list that was tapped, which makes it
                    // pendingChannel.
                    if (!channelList.isEmpty()) {
                        selectChannelInList(channelList, channel);
                    }
                    if (params.getObj("updateCurChildChannel") != null &&
                        params.getObj("updateCurChildChannel") instanceof ChannelInfo) {
                        ChannelInfo curChild = (ChannelInfo) params.getObj("updateCurChildChannel");
                        // The child is stored on selectedChannel, which is this parent unless
                        // another tap has changed it since the child list opened.
                        selectedChannel.setCurChildChannel(curChild);
                    }
                    // Sends the list out again now that the child is stored, and rebuilds the
                    // selection from the flags.
                    notifyChannelsUpdated();
                }
            });
        }
    }

    private void selectChannelInList(List<ChannelInfo> channels, ChannelInfo channel) {//选中渠道列表
        // Keeps one selected item per list: every flag is cleared before the new one is set.
        for (ChannelInfo i : channels) {
            i.setSelected(false);
        }
        pendingChannel = channel;
        channel.setSelected(true);
        notifyChannelsUpdated();
    }

    private void dispatchGatewayPay(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        // Each listed channel type gets a new handler object, kept in payHandler.
        switch (channelInfo.getPayChannelType()) {
            case GMOL: {//GmolChannel
                payHandler = new GmolChannel();
                break;
            }
            case PAGSMILE: {
                payHandler = new PagsmilePayChannel();
                break;
            }
            case CODAPAY: {
                payHandler = new CodapayChannel();
                break;
            }
            case PAYPAL: {
                payHandler = new PaypalPayChannel();
                break;
            }
            case EASY2PAY: {
                payHandler = new E2pPayChannel();
                break;
            }
            case UPAY: {
                payHandler = new UpayPayChannel();
                break;
            }
            case TRAVELLET: {
                payHandler = new TravelletPayChannel();
                break;
            }
            case MYCARD_BILLING: {
                payHandler = new MycardBillingChannel();
                break;
            }
            case MYCARD_KOUDIAN: {
                payHandler = new MycardKoudianChannel();
                break;
            }
            case XSOLLA: {
                payHandler = new XsollaPayProvider();
                break;
            }
            case NAVERPAY: {
                payHandler = new NaverPayChannel();
                break;
            }
            case WELCOMEPAY: {
                payHandler = new WelcomePayProvider();
                break;
            }
            case AIRWALLEX: {
                // airwallex
                payHandler = new AirwallexPayChannel();
                break;
            }
            case PAYERMAX: {
                payHandler = new PayermaxPayChannel();
                break;
            }
            case ALIPAY: {
                payHandler = new AliPayChannel();
                break;
            }
            case ADYENPAY: {
                // adyen
                payHandler = new AdyenPayChannel();
                break;
            }
            default: {
                // Types not listed return without a handler or any message.
                return;
            }
        }
        payHandler.startPay(context, dialog, callback, tradeInfo, exchangeAmount, channelInfo);
    }

    private void startPointCardPay(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        PointCardView view = new PointCardView(context, tradeInfo, channelInfo, exchangeAmount);
        callback.pushView(view);
    }

    private void startPointCard2Pay(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        PointCard2View view = new PointCard2View(context, tradeInfo, channelInfo, exchangeAmount);
        callback.pushView(view);
    }

    private void startPlatformCoinPay(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        // The coin balance is compared with the money times 100; money "12.5" needs at least 1250.
        // With less, the low-balance view opens instead of a payment.
        if (PayManager.getInstance().getPlatformCoin() >= Double.parseDouble(tradeInfo.money) * 100) {
            payHandler = new PlatformCoinPayChannel();
            payHandler.startPay(context, dialog, callback, tradeInfo, exchangeAmount, channelInfo);
        } else {
            showLowBalance(context, tradeInfo, channelInfo);
        }
    }

    private void showLowBalance(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        PlatformCoinView view = new PlatformCoinView(context, tradeInfo, channelInfo, exchangeAmount);
        callback.pushView(view);
    }

    private void startJsSdkPay(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo) {
        // Only one channel type has a handler here; any other type returns without a message.
        switch (channelInfo.getPayChannelType()) {
            case ALIPAY: {
                jsSdkHandler = new AliCardPayChannel();
                jsSdkHandler.startPay(context, dialog, callback, tradeInfo, exchangeAmount, channelInfo);
                break;
            }
            default: {
                return;
            }
        }
    }
}
