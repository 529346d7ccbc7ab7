/*
 * Drives a NaverPay payment in two server round trips. The order flow from WelcomePayBase posts
 * buildParams to getApiUrl, and onOrderResponse reads pay_url from the reply and opens it in a
 * full-screen WebPayView. When the web page returns, the callback's resultCode picks the path. On
 * success, paymentId and resultCode are posted to the pay-back URL and the server's verdict is
 * shown; otherwise the callback's own message is shown. Every end state inside the return listener
 * that has an activity goes through showResultDialog, which closes the pay view and shows the
 * result on the current activity.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.general.WelcomePayBase;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.base.plugin.base.utils.dialog.DialogHelper;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;

import java.util.Map;

import org.json.JSONObject;

public class NaverPayChannel extends WelcomePayBase {

    @Override
    protected String getApiUrl() {
        return ServerUrls.sNaverPayUrl;
    }

    @Override
    protected Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String sMoney, ChannelInfo channel) {
        Map<String, String> params = getBaseParams(tradeInfo);
        if (!Ut.isStringEmpty(tradeInfo.serverId)){
            params.put("server_id", tradeInfo.serverId);
        }
        params.put("payment_method", channel.getChannelCode());
        params.put("get_money", sMoney);
        params.put("currency_code", PayManager.getInstance().getCurrencyInfo().getCode());
        params.put("callback_info", tradeInfo.callbackInfo);
        return params;
    }

    @Override
    protected void onOrderResponse(final Context context,WelvarenTradeInfo tradeInfo, final PayCallbackView payView, final ChannelInfo channelInfo,
                          String responseBody, final HttpRequest request) {
        // responseBody is asked for JSON holding "pay_url". Every failure path reports code 104018 with
        // the original request.
        JsonHttpClient.parse(responseBody, new JsonHttpClient.JsonCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = (JSONObject) object;
                handlePayUrl(json);
            }

            public void handlePayUrl(JSONObject json){
                // A missing pay_url becomes an empty string, and that string is still loaded into
                // the web view.
                String payUrl = Ut.getJsonString(json, "pay_url", "");
                final WebPayView webPayView = new WebPayView(context);

                // The listener captures the trade, payView and webPayView, and runs each time the
                // page reports a return.
                webPayView.setOnPayReturnListener(new WebPayView.OnPayReturnListener() {
                    @Override
                    public void onPayReturn(JSONObject callbackInfo) {
                        Ut.logBaseI("NaverPay","onPayReturn callbackInfo = "+callbackInfo.toString());
                        final Activity mActivity = PayManager.getInstance().getActivity();
                        // With no current activity there is nothing to build the standalone result
                        // dialog on, so the pay view is only closed.
                        if (mActivity != null) {
                            if (isPaySuccess(callbackInfo)) {
                                Ut.logBaseI("NaverPay","onPayReturn success");
                                // Loading covers the web view while the pay-back request runs;
                                // showResultDialog later resets and closes the views.
                                payView.showLoading(webPayView);
                                // A missing paymentId or resultCode field is sent as an empty
                                // string.
                                final String paymentId = Ut.getJsonString(callbackInfo,"paymentId","");
                                final String resultCode = Ut.getJsonString(callbackInfo,"resultCode","");
                                // Report the payment result back to the server
                                HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                                        .url(ServerUrls.sNaverPayBackUrl).params(NaverPayChannel.this.getBaseParams(tradeInfo))
                                        .param("paymentId", paymentId)
                                        .param("resultCode", resultCode)
                                        .build();
                                Ut.logBaseI("NaverPay","start payBack");
                                PayRequester.getInstance().send(request, new HttpCallback() {
                                    @Override
                                    public void onSuccess(HttpResponse response) {
                                        Ut.logBaseI("NaverPay","pBack success");
                                        JsonHttpClient.parseMessage(response.getBody(), new JsonHttpClient.JsonCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                handlePaySuccess((String)object);
                                            }

                                            @Override
                                            public void onFailed(String content, JSONObject raw) {
                                                Ut.logBaseI("NaverPay","pay failed content = "+content);
                                                // An empty failure message falls back to the generic
                                                // not-completed text. It is then wrapped in a fixed
                                                // Korean prefix with the message in parentheses, so
                                                // content "E01" is shown as the prefix followed by
                                                // "(E01)".
                                                if(Ut.isStringEmpty(content)){
                                                    content = StringResources.getString("本次支付未完成。");
                                                }
                                                showResultDialog(mActivity, payView, "고객센터에 문의해주세요("+content+")");
                                            }

                                            @Override
                                            public void onException(Exception e) {
                                                // A parse exception or a transport failure of the
                                                // pay-back call shows the generic not-completed
                                                // text, and neither one is reported to
                                                // ErrorReporter.
                                                Ut.logBaseException(e);
                                                showResultDialog(mActivity, payView, StringResources.getString("本次支付未完成。"));
                                            }

                                            public void handlePaySuccess(String content){
                                                Ut.logBaseI("NaverPay","pay success");
                                                showResultDialog(mActivity, payView, StringResources.getString("本次支付完成"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(HttpError error) {
                                        Ut.logBaseE("NaverPay","pBack fail");
                                        Ut.logBaseException("NaverPay", error);
                                        showResultDialog(mActivity, payView, StringResources.getString("本次支付未完成。"));
                                    }
                                });
                                Ut.logBaseI("NaverPay","pBack finished");
                            }else {
                                Ut.logBaseE("NaverPay","onPayReturn fail");
                                String msg = Ut.getJsonString(callbackInfo,"resultMessage",StringResources.getString("本次支付未完成。"));
                                showResultDialog(mActivity,payView,msg);
                            }
                        }else {
                            payView.close();
                        }
                    }
                });
                // The page is shown full screen, and openChannel is called once it is shown,
                // whatever the payment's outcome.
                webPayView.load(context, payUrl, channelInfo.getName());
                payView.showView(webPayView, PayViewType.TYPE_FULL_SCREEN);
                PayManager.getInstance().openChannel(context, channelInfo);

            }

            @Override
            public void onFailed(String content, JSONObject raw) {
                // A failed order reply shows a toast only when the server content is non-null, and
                // no pay view is opened.
                Ut.logBaseE("result=" + content);
                if(content != null){
                    Ut.toastMsg(context, content);
                }
                ErrorReporter.getInstance().report(104018, content, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                // An exception shows its message as a toast, and no web view is created.
                Ut.toastMsg(context, e.getMessage());
                ErrorReporter.getInstance().report(104018, e.getMessage(), request);
            }
        });
    }



    /**
     * Resets and closes payView first, then shows the result in a separate dialog built on the
     * activity, so the message stays on screen after the pay views are gone. The dialog's button
     * only dismisses that dialog.
     */
    protected void showResultDialog(final Activity mActivity, final PayCallbackView payView, String msg){
        Ut.logBaseI("NaverPay","showResultDialog");
        payView.resetViews();
        payView.close();
        final Dialog dialog = DialogHelper.createDialog(mActivity);
        DialogHelper.setContentView(mActivity, dialog, new HintView.Builder()
                .title(StringResources.getString("提示"))
                .message(msg)
                .button(StringResources.getString("確定"))
                .listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(mActivity).getContentView(), true);
        dialog.show();
    }

    /**
     * Success means resultCode equals "Success" ignoring case, so "SUCCESS" passes, while "Fail"
     * or a missing field (read as "") fails. Any exception while reading the field also counts as
     * failure.
     */
    private boolean isPaySuccess(JSONObject callbackInfo){
        try {
            if("Success".equalsIgnoreCase(Ut.getJsonString(callbackInfo,"resultCode",""))){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

}
