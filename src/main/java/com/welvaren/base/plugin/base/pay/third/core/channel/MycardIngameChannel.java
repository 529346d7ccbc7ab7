/*
 * Pays with a MyCard in-game point card in two requests, both sent through PayRequester with a
 * spec_lang cookie from LanguageUtil. startCardPay checks the card number and password, then posts
 * the trade to get an order id. submitIngameCard then posts that order id with the card details to
 * the in-game pay URL. Loading stays up across both steps and ends when the server answers with an
 * error or a final message. A network or parse failure offers a retry that repeats only the step
 * that failed, and the final server message appears in a centred HintView.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.CardPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * Mycard遊戲內點數渠道
 */
public class MycardIngameChannel extends CardPayBase {

    @Override
    public void startCardPay(final Context context, final BaseChannelDialog dialog, final PayCallbackView payView, final String cardNumber, final String rechargeCardPassword, final WelvarenTradeInfo tradeInfo, final ChannelInfo channelInfo) {
        // Empty fields stop here with a toast, before the loading view appears or any request is
        // sent.
        if (Ut.isStringEmpty(cardNumber)) {
            Ut.toastMsg(context, StringResources.getString("請輸入卡號"));
            return;
        }
        if (Ut.isStringEmpty(rechargeCardPassword)) {
            Ut.toastMsg(context, StringResources.getString("請輸入儲值卡密碼"));
            return;
        }
        payView.showLoading(dialog);

        // The body is the base trade params plus callback_info. The Cookie header passes the
        // current spec_lang to the server.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .addHeader("Cookie", "spec_lang=" + LanguageUtil.getCurrentSpecLang())
                .params(getBaseParams(tradeInfo))
                .param("callback_info", tradeInfo.callbackInfo)
                .url(ServerUrls.sMycardGetOrderIdUrl)
                .build();

        // server_id is added after build() through the request's parameter map, and only when the
        // trade has a non-empty server id.
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            request.getParams().put("server_id", tradeInfo.serverId);
        }

        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String content = response.getBody();
                // A literal invalid_token body means the login has expired. Loading is cleared and
                // the user is asked to log in again, and no JSON parse is attempted.
                if (content.equals("invalid_token")) {
                    payView.hideLoading();
                    Ut.toastMsg(context, StringResources.getString("驗證過期，請重新登錄"));
                    return;
                }
                JsonHttpClient.parse(content, new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        //成功返回的订单数据
                        JSONObject jsonData = (JSONObject) data;
                        // A missing order_id becomes an empty string. Loading is not hidden here,
                        // because submitIngameCard shows it again and carries the flow on.
                        String orderId = Ut.getJsonString(jsonData, "order_id", "");
                        submitIngameCard(context, dialog, payView, orderId, cardNumber, rechargeCardPassword, channelInfo);
                    }

                    @Override
                    public void onFailed(String content, JSONObject rawJson) {
                        // The server rejected the order: loading ends, and the server text is
                        // toasted when present.
                        payView.hideLoading();
                        Ut.logBaseE("content=" + content);
                        if (content != null) {
                            Ut.toastMsg(context, content);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse error offers a retry that restarts from the order request with
                        // the same card details.
                        payView.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCardPay(context, dialog, payView, cardNumber, rechargeCardPassword, tradeInfo, channelInfo);
                            }
                        });
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, StringResources.getString("網路異常，請重新載入"));
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A network failure likewise restarts from the order request, and the error
                // message is toasted.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCardPay(context, dialog, payView, cardNumber, rechargeCardPassword, tradeInfo, channelInfo);
                    }
                });
                Ut.logBaseException(error);
                Ut.toastMsg(context, error.getMessage());
            }
        });
    }

    /**
     * 递交儲值卡支付
     *
     * @param context               Context
     * @param cardNumber            卡號
     * @param rechargeCardPassword  儲值卡密碼
     * @param orderId               訂單ID
     * @param channelInfo           支付的渠道信息
     */
    private void submitIngameCard(final Context context, final BaseChannelDialog dialog, final PayCallbackView payView, final String orderId, final String cardNumber, final String rechargeCardPassword, final ChannelInfo channelInfo) {
        payView.showLoading(dialog);

        // This step uses the app's common params, not getBaseParams. Its body therefore holds only
        // those plus order_id, card_id and card_pwd, with no callback_info or server_id.
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("order_id", orderId);
        params.put("card_id", cardNumber);
        params.put("card_pwd", rechargeCardPassword);

        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .addHeader("Cookie", "spec_lang=" + LanguageUtil.getCurrentSpecLang())
                .params(params)
                .url(ServerUrls.sMycardIngamePayUrl)
                .build();
        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading ends as soon as the server answers, before the body is parsed, so both
                // dialog paths below start without it.
                payView.hideLoading();
                String result = response.getBody();
                JsonHttpClient.parseMessage(result, new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        //成功返回的提示文案
                        String message = (String) data;
                        // On success the parsed data is the message string itself, not a JSON
                        // object.
                        showMessageDialog(message);
                    }

                    @Override
                    public void onFailed(String content, JSONObject rawJson) {
                        //失败返回的文案，确定后只关闭提示框
                        HintView dialog = new HintView.Builder().title(StringResources.getString("提示"))
                                .message(content)
                                .button(StringResources.getString("確定"))
                                .listener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        payView.removeView(PayViewType.TYPE_CENTER);
                                    }
                                })
                                .build(context);
                        // The hint goes into the centre slot, the same slot its button clears.
                        payView.showView(dialog, PayViewType.TYPE_CENTER);
                    }

                    /**
                     * 显示提示信息的对话框，确定后关闭支付界面
                     * @param message 提示文案
                     */
                    public void showMessageDialog(String message) {
                        HintView dialog = new HintView.Builder().title(StringResources.getString("提示"))
                                .message(message)
                                .button(StringResources.getString("確定"))
                                .listener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        payView.removeView(PayViewType.TYPE_CENTER);
                                        payView.close();
                                    }
                                })
                                .build(context);
                        payView.showView(dialog, PayViewType.TYPE_CENTER);
                        // openChannel runs right after the hint is shown, without waiting for the
                        // user to confirm it.
                        PayManager.getInstance().openChannel(context, channelInfo);
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse error here retries with the stored order id, so no new order is
                        // requested. Unlike the order step, no toast is shown.
                        payView.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitIngameCard(context, dialog, payView, orderId, cardNumber, rechargeCardPassword, channelInfo);
                            }
                        });
                        Ut.logBaseException(e);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A network failure also resubmits with the same order id and card details.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitIngameCard(context, dialog, payView, orderId, cardNumber, rechargeCardPassword, channelInfo);
                    }
                });
                Ut.logBaseException(error);
            }
        });
    }

}
