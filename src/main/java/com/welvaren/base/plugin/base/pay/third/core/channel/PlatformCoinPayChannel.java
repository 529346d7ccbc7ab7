/*
 * Pays with the platform's coin balance in one request. startPay posts the product, the user token
 * and a coin amount derived from the trade money to the platform coin URL, then shows the result
 * on the shared PayCallbackView. On success, the cached coin balance in PayManager is lowered by
 * the same derived amount. Server rejections and parse exceptions are reported under 104016.
 * Transport failures are reported under 204017 and offer a retry that runs startPay again with the
 * same arguments.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.DirectPayBase;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;

import org.json.JSONObject;

public class PlatformCoinPayChannel extends DirectPayBase {

    @Override
    public void startPay(final Context context, final BaseChannelDialog dialogView, final PayCallbackView payView, final WelvarenTradeInfo tradeInfo, final String exchangeAmount, final ChannelInfo channelInfo) {
        payView.showLoading(dialogView);
        AppInfo appInfo = AppInfo.getInstance();
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(ServerUrls.sPlatformCoinPayUrl)
                .params(appInfo.getCommonParams(""))
                .param("product_id", tradeInfo.sku)
                .param("oauth_token", SdkManager.getInstance().getUserInfo().token)
                .param("plat_money", String.valueOf(Double.parseDouble(tradeInfo.money) * 100))
                .param("callback_info", tradeInfo.callbackInfo)
                .build();
        // server_id is added to the built request only when the trade carries a non-empty one.
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            request.getParams().put("server_id", tradeInfo.serverId);
        }
        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                payView.hideLoading();
                JsonHttpClient.parseMessage(response.getBody(), new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        String content = (String)object;
                        handleSuccess(content);
                    }

                    @Override
                    public void onFailed(String content, JSONObject raw) {
                        // On a rejection the button only removes the centre view, leaving the
                        // channel dialog in place, and the rejection is reported with its request.
                        HintView hintDialog = new HintView.Builder()
                                .title(StringResources.getString("提示"))
                                .message(content)
                                .button(StringResources.getString("繼續支付"))
                                .listener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.removeView(PayViewType.TYPE_CENTER);
                                    }
                                })
                                .build(context);
                        payView.showView(hintDialog, PayViewType.TYPE_CENTER);
                        ErrorReporter.getInstance().report(104016, content, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse exception only shows a toast and reports the error; unlike a
                        // transport failure, it offers no retry.
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, StringResources.getString("網路異常，請重新載入"));
                        ErrorReporter.getInstance().report(104016, e.getMessage(), request);
                    }

                    public void handleSuccess(String content) {
                        // Deduct the spent coins from the cached balance
                        String value = String.valueOf(PayManager.getInstance().getPlatformCoin() - Double.parseDouble(tradeInfo.money) * 100);
                        PayManager.getInstance().setPlatformCoin(value);
                        HintView hintDialog = new HintView.Builder()
                                .title(StringResources.getString("提示"))
                                .message(StringResources.getString("本次支付完成"))
                                .button(StringResources.getString("我知道了"))
                                .listener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.close();
                                    }
                                })
                                .build(context);
                        // Here openChannel runs before the hint is shown, and the hint's button
                        // closes the whole pay view.
                        PayManager.getInstance().openChannel(context, channelInfo);
                        payView.showView(hintDialog, PayViewType.TYPE_CENTER);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure shows the retry view, which runs startPay again with the
                // same captured arguments. That shows loading again and reads the token again.
                payView.showRetry(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startPay(context, dialogView, payView, tradeInfo, exchangeAmount, channelInfo);
                    }
                });
                ErrorReporter.getInstance().reportError(204017, error.getErrorCode(), error.getMessage(), request);
            }
        });
    }
}
