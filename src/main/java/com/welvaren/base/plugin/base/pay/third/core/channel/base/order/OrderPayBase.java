/*
 * Pays by first POSTing an order to the channel's own endpoint, built from getApiUrl and
 * buildParams, and then opening the pay_url from the answer in a full-screen WebPayView. startPay
 * sends the request through PayRequester while the host shows a loading state. On a reply it
 * passes the body to handleOrderResponse, which subclasses may override. Closing the opened page
 * calls the host's close. A network failure or a failed or unreadable answer only shows a toast
 * and reports the error, so no page opens.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.order;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.PayProviderBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * The order-and-web-page flow: POSTs the channel's order to getApiUrl() and opens the answer's
 * pay_url in a WebPayView; closing the page ends the pay.
 */
public abstract class OrderPayBase extends PayProviderBase {

    protected abstract String getApiUrl();

    protected abstract Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String thirdPrice, ChannelInfo channelInfo);

    @Override
    public void startPay(final Context context, BaseChannelDialog dialog, final PayCallbackView callback,
                         WelvarenTradeInfo tradeInfo, String exchangeAmount, final ChannelInfo channelInfo) {
        // The loading state is hidden on both the success and the failure path, so it never
        // outlives the request.
        callback.showLoading(dialog);
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(getApiUrl()).params(buildParams(tradeInfo, exchangeAmount, channelInfo)).build();
        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Loading is hidden before the answer is read, so a failed answer's toast does not
                // sit under the spinner.
                callback.hideLoading();
                handleOrderResponse(context, callback, channelInfo, response.getBody(), request);
            }

            @Override
            public void onFailure(HttpError error) {
                callback.hideLoading();
                // A transport failure gets a fixed network message, while a failed answer gets the
                // server's own message from the envelope.
                Ut.toastMsg(context, StringResources.getString("網路異常，請重新載入"));
                ErrorReporter.getInstance().reportError(204019, error.getErrorCode(), error.getMessage(), request);
            }
        });
    }

    /** The order's answer: by default the envelope's content holds pay_url, opened in a WebPayView. */
    protected void handleOrderResponse(final Context context, final PayCallbackView callback, final ChannelInfo channelInfo,
                                 String body, final HttpRequest request) {
        // JsonHttpClient splits the body into its content on success, or a message on failure or
        // exception. Only success opens a page.
        JsonHttpClient.parse(body, new JsonHttpClient.JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                WebPayView page = new WebPayView(context);
                // Closing the page closes the whole pay screen through the host rather than
                // stepping back one view.
                page.setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.close();
                    }
                });
                // A missing pay_url falls back to an empty address instead of throwing.
                page.load(context, Ut.getJsonString(content, "pay_url", ""), channelInfo.getName());
                callback.showView(page, PayViewType.TYPE_FULL_SCREEN);
                PayManager.getInstance().openChannel(context, channelInfo);
            }

            @Override
            public void onFailed(String message, JSONObject json) {
                // The user sees the server's message, and the same text is reported under the
                // order-answer error code.
                Ut.toastMsg(context, message);
                ErrorReporter.getInstance().report(104018, message, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.toastMsg(context, e.getMessage());
                ErrorReporter.getInstance().report(104018, e.getMessage(), request);
            }
        });
    }
}
