/*
 * Base class for payment channels that must create an order on the server before showing a payment
 * page. startPay shows a loading view, then posts the subclass's parameters to the subclass's
 * order URL with a language cookie and a session. On success, the response's pay_url is decoded
 * into a JSON object. That object is handed to the subclass's createPayView, and the result is
 * loaded with getPayUrl into a full-screen WebPayView. showResult closes the payment views and
 * shows a status icon dialog on the UI thread. Subclasses supply the four abstract hooks.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayRequester;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.PayProviderBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.StringUtils;
import com.welvaren.base.plugin.base.utils.dialog.ResultDialog;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.UiThread;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractPayOrderProvider extends PayProviderBase {
    @Override
    public void startPay(
            final Context context,
            BaseChannelDialog dialog,
            final PayCallbackView payView,
            WelvarenTradeInfo tradeInfo,
            String exchangeAmount,
            final ChannelInfo channelInfo) {
        // The loading covers the channel dialog while the order request runs.
        // hideLoading is called on both the success and the network-failure path.
        payView.showLoading(dialog);
        // pay_by_session is added after the subclass parameters, so every order request carries it
        // whatever buildParams returns. The Cookie header sends the current language, read at send
        // time.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .addHeader("Cookie", "spec_lang=" + LanguageUtil.getCurrentSpecLang())
                .sessionRequired(true)
                .params(this.buildParams(tradeInfo, exchangeAmount, channelInfo))
                .param("pay_by_session", "1")
                .url(this.getOrderUrl())
                .build();

        // PayRequester sends the request and calls back onSuccess when a response arrives, or
        // onFailure on a network error.
        PayRequester.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The loading view is removed before parsing, so it goes away whether the body
                // later parses or fails.
                payView.hideLoading();
                JsonHttpClient.parse(response.getBody(), new JsonHttpClient.JsonCallback() {
                    @Override
                    public void onSuccess(Object json) {
                        this.handlePayResponse((JSONObject) json);
                    }

                    public void handlePayResponse(JSONObject payResult) {
                        // pay_url is decoded and parsed as a JSON object, not loaded as an
                        // address. If the key is missing, its empty default fails to parse. That
                        // error is logged, toasted and reported as onException does, and the
                        // currency view stays shown.
                        String payUrl = StringUtils.decode(Ut.getJsonString(payResult, "pay_url", ""));
                        try {
                            // The JSONObject constructor throws for text that is not a JSON
                            // object, and the catch below handles that case.
                            JSONObject viewParams = new JSONObject(payUrl);
                            WebPayView webPayView = new WebPayView(context);
                            // The page that is loaded comes from getPayUrl, not from the response.
                            // The response only shapes the view object that createPayView returns.
                            webPayView.load(context, AbstractPayOrderProvider.this.getPayUrl(), channelInfo.getName(),
                                    AbstractPayOrderProvider.this.createPayView(payView, viewParams));
                            payView.showView(webPayView, PayViewType.TYPE_FULL_SCREEN);
                            PayManager.getInstance().openChannel(context, channelInfo);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                            // This calls the enclosing callback's own onException, so a parse
                            // error is handled exactly like one reported by JsonHttpClient.
                            onException(e);
                        }
                    }

                    @Override
                    public void onFailed(String response, JSONObject json) {
                        // A failed order result is logged, shown as a toast only when a message
                        // exists, and reported with the request.
                        Ut.logBaseE("result=" + response);
                        if (response != null) {
                            Ut.toastMsg(context, response);
                        }
                        ErrorReporter.getInstance().report(104018, response, request);
                    }

                    @Override
                    public void onException(Exception exc) {
                        Ut.logBaseE("result=" + exc);
                        Ut.toastMsg(context, exc.getMessage());
                        ErrorReporter.getInstance().report(104018, exc.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // On a network error no body is parsed. The loading view is hidden, a localized
                // message is shown, and the error code and message are reported with the request.
                payView.hideLoading();
                Ut.toastMsg(context, StringResources.getString("網路異常，請重新載入"));
                ErrorReporter.getInstance().reportError(204019, error.getErrorCode(), error.getMessage(), request);
            }
        });
    }

    /**
     * All view work is posted with UiThread.run to PayManager's current activity, so this may be
     * called from a non-UI thread. If payView is null, only the result dialog is shown.
     */
    protected void showResult(final PayCallbackView payView, final ResultStatus status) {
        final Activity activity = PayManager.getInstance().getActivity();
        UiThread.run(activity, new Runnable() {
            @Override
            public void run() {
                if (payView != null) {
                    payView.resetViews();
                    payView.close();
                }

                Drawable icon;
                // The icon is chosen by status. SUCCESS and WAITING get their own icons, and every
                // other value, including FAIL and a null status, falls through to the failed icon.
                if (status == ResultStatus.SUCCESS) {
                    icon = ResourceLoader.getDrawable("ic_successed.png");
                } else if (status == ResultStatus.WAITING) {
                    icon = ResourceLoader.getDrawable("ic_waiting.png");
                } else {
                    icon = ResourceLoader.getDrawable("ic_failed.png");
                }

                // The width and height are given in dp and converted to pixels for the activity's
                // screen density before the dialog is created.
                ResultDialog.create(activity, icon,
                        DensityUtils.dip2px(activity, 64.0F),
                        DensityUtils.dip2px(activity, 72.0F))
                        .show();
            }
        });
    }

    /**
     * Returns the address the web view loads after the order succeeds. The order response never
     * changes it.
     */
    public abstract String getPayUrl();

    /**
     * Receives the object parsed from the response's pay_url. Its return value is passed as-is to
     * WebPayView.load.
     */
    protected abstract Object createPayView(final PayCallbackView payView, JSONObject viewParams);

    /**
     * The returned map becomes the POST parameters of the order request, sent alongside
     * pay_by_session.
     */
    protected abstract Map<String, String> buildParams(WelvarenTradeInfo tradeInfo, String exchangeAmount, ChannelInfo channelInfo);

    protected abstract String getOrderUrl();

    /**
     * The outcome passed to showResult, which picks the dialog icon from it.
     */
    public enum ResultStatus {
        SUCCESS,
        FAIL,
        WAITING
    }
}
