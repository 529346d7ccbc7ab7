/*
 * Runs a stored-value card payment. startCardPay checks the card number and password, posts them
 * with the trade's base parameters to the card pay URL through PayRequester, and shows the result
 * on the shared PayCallbackView. A transport failure or a parse exception offers a retry that
 * calls startCardPay again with the same captured arguments, so the checks, the loading view and
 * the request all run again. A parsed success or a server-side rejection is shown in a centre hint
 * dialog.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.CardPayBase;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.base.plugin.base.utils.StringUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.api.JsonHttpClient;

import org.json.JSONObject;

public class CardPayChannel extends CardPayBase {

    @Override
    public void startCardPay(final Context context, final BaseChannelDialog dialogView, final PayCallbackView payView, final String cardNumber, final String cardPassword, final WelvarenTradeInfo tradeInfo, final ChannelInfo channelInfo) {
        // Both empty checks return before showLoading, so a missing field only shows a toast and
        // leaves the dialog usable. The number is checked first, so when both fields are empty
        // only the number prompt appears.
        if (Ut.isStringEmpty(cardNumber)) {
            Ut.toastMsg(context, StringResources.getString("請輸入卡號"));
            return;
        }

        if (Ut.isStringEmpty(cardPassword)) {
            Ut.toastMsg(context, StringResources.getString("請輸入儲值卡密碼"));
            return;
        }

        // Loading is shown over dialogView. The success path hides it before parsing, while the
        // failure path does not call hideLoading and shows the retry view instead.
        payView.showLoading(dialogView);
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .params(getBaseParams(tradeInfo))
                .param("callback_info", tradeInfo.callbackInfo)
                .param("card_id", StringUtils.encode(cardNumber))
                .param("card_pwd", StringUtils.encode(cardPassword))
                .url(ServerUrls.sSsjjCardPayUrl)
                .build();
        // server_id is sent only for a non-empty server id, and it is added to the built request's
        // parameter map rather than through the builder.
        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            request.getParams().put("server_id", tradeInfo.serverId);
        }
        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                payView.hideLoading();
                // parseMessage splits the body into three outcomes: a success string, a failure
                // message with its raw JSON, or an exception.
                JsonHttpClient.parseMessage(response.getBody(), new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        String content = (String) object;
                        handleSuccess(content);
                    }

                    @Override
                    public void onFailed(String content, JSONObject raw) {
                        // On a rejection the hint's button removes only the centre view, leaving
                        // the card dialog open so the input can be changed and sent again.
                        HintView hintDialog = new HintView.Builder()
                                .title(StringResources.getString("提示"))
                                .message(content)
                                .button(StringResources.getString("確定"))
                                .listener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        payView.removeView(PayViewType.TYPE_CENTER);
                                    }
                                })
                                .build(context);
                        payView.showView(hintDialog, PayViewType.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse exception gets the same retry as a transport failure, which
                        // resends the whole request with the original card data.
                        payView.showRetry(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                startCardPay(context, dialogView, payView, cardNumber, cardPassword, tradeInfo, channelInfo);
                            }
                        });
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, StringResources.getString("網路異常，請重新載入"));
                    }

                    public void handleSuccess(String content){
                        // On success the hint's button removes the centre view and also closes the
                        // whole pay view. openChannel is called as soon as the hint is shown, not
                        // when the user confirms it.
                        HintView hintDialog = new HintView.Builder()
                                .title(StringResources.getString("提示"))
                                .message(content)
                                .button(StringResources.getString("確定"))
                                .listener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        payView.removeView(PayViewType.TYPE_CENTER);
                                        payView.close();
                                    }
                                })
                                .build(context);
                        payView.showView(hintDialog, PayViewType.TYPE_CENTER);
                        PayManager.getInstance().openChannel(context, channelInfo);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure shows the retry view and toasts the error's own message, not
                // the fixed network text used for parse exceptions.
                payView.showRetry(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startCardPay(context, dialogView, payView, cardNumber, cardPassword, tradeInfo, channelInfo);
                    }
                });
                Ut.logBaseException(error);
                Ut.toastMsg(context, error.getMessage());
            }
        });
    }
}
