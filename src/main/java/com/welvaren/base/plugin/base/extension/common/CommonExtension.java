/*
 * Static entry points, each ending in one call to the given listener with a code, a message and
 * SsjjHaiWaiParams. translate posts to the translate URL through HttpHelper and checks the reply
 * with JsonHttpClient. selectLanguage switches LanguageUtil's language and reloads
 * StringResources. getProductCurrencyCode opens a Play Billing connection for a single in-app
 * product, getFirebaseToken waits on the Firebase token task, and share hands its params to
 * ShareTarget. The class has no fields of its own.
 */
package com.welvaren.base.plugin.base.extension.common;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.social.share.ShareTarget;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The common extensions the FN core hands on: translation, the SDK's language, a product's currency, the push
 * token and sharing. Each answers 1 for success, -1 for failure (-2 when the player cancels a share).
 */
public class CommonExtension {

    /**
     * Empty; the extensions below need no setup.
     */
    public static void init() {
    }

    /**
     * Translates content into target (a language code; none: the SDK's language) on the welvaren server; the text
     * comes back as msg.
     */
    public static void translate(String content, String target, final SsjjHaiWaiListener listener) {
        // Starts from the app's common request params (empty argument), then adds the text, the
        // target language and the configured translation type.
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("content", content);
        // An empty target falls back to the SDK's current language, e.g. a device set to
        // Vietnamese with no game selection sends "vn".
        params.put("target", Ut.isStringEmpty(target) ? LanguageUtil.getCurrentLanguage() : target);
        params.put("type", WelvarenLocalConfig.sTranslateType);
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(ServerUrls.sTranslateUrl)
                .method(HttpRequest.HttpMethod.POST).params(params).build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An HTTP success is still checked by JsonHttpClient: its success gives the "text"
                // field (empty when absent) with code 1, and a failure or parse exception gives
                // -1.
                JsonHttpClient.parse(response.getBody(), new JsonHttpClient.JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onCallback(1, result.optString("text"), new SsjjHaiWaiParams());
                    }

                    @Override
                    public void onFailed(String message, JSONObject response) {
                        listener.onCallback(-1, message, new SsjjHaiWaiParams());
                    }

                    @Override
                    public void onException(Exception e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        listener.onCallback(-1, String.valueOf(e.getMessage()), new SsjjHaiWaiParams());
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // Transport failures are reported as -1 with the error's message.
                listener.onCallback(-1, error.getMessage(), new SsjjHaiWaiParams());
            }
        });
    }

    /** The SDK speaks language from now on: its texts, and the language its requests name. */
    public static void selectLanguage(String language, SsjjHaiWaiListener listener) {
        // An empty language is refused before any state changes.
        if (Ut.isStringEmpty(language)) {
            listener.onCallback(-1, "no language", new SsjjHaiWaiParams());
            return;
        }
        // Stored before StringResources.load runs, so the reload happens after the switch.
        LanguageUtil.setCurrentLanguage(language);
        StringResources.load();
        listener.onCallback(1, language, new SsjjHaiWaiParams());
    }

    /** The currency Google Play prices productId in for this player, as hw_param_product_currency_code. */
    public static void getProductCurrencyCode(Context context, final String productId, final SsjjHaiWaiListener listener) {
        // A new client is built for each call and is ended once the product query answers.
        final BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setup) {
                // A failed setup reports the billing library's debug message.
                if (setup.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onCallback(-1, setup.getDebugMessage(), new SsjjHaiWaiParams());
                    return;
                }
                // Queries one product as an in-app (one-time) product, so a subscription id finds
                // nothing here.
                QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP).build())).build();
                client.queryProductDetailsAsync(query, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // The connection ends as soon as the answer arrives, whatever the result.
                        client.endConnection();
                        // A non-OK response or an empty list is reported as an unknown product,
                        // naming the id.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                            listener.onCallback(-1, "no product " + productId, new SsjjHaiWaiParams());
                            return;
                        }
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        // Only the first product's one-time offer is read, e.g. a player priced in
                        // euros receives "EUR".
                        params.add("hw_param_product_currency_code", list.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        listener.onCallback(1, "", params);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped billing service connection is reported as a failure.
                listener.onCallback(-1, "billing disconnected", new SsjjHaiWaiParams());
            }
        });
    }

    /** The push token of this install, as hw_param_firebaseToken. */
    public static void getFirebaseToken(final SsjjHaiWaiListener listener) {
        // The token task completes asynchronously; on failure the exception's text is passed on.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                listener.onCallback(-1, String.valueOf(task.getException()), new SsjjHaiWaiParams());
                return;
            }
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("hw_param_firebaseToken", task.getResult());
            listener.onCallback(1, "", params);
        });
    }

    /** Shares to the app params "shareTo" names: shareType (default "text"), title, desc, link, imagePath, videoPath. */
    public static void share(Activity activity, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // shareType defaults to "text" when empty; the other fields reach ShareTarget as they are,
        // empty or not.
        String type = params.getStringParam("shareType");
        ShareTarget.share(activity, params.getStringParam("shareTo"), Ut.isStringEmpty(type) ? "text" : type,
                params.getStringParam("title"), params.getStringParam("desc"), params.getStringParam("link"),
                params.getStringParam("imagePath"), params.getStringParam("videoPath"), new ShareTarget.Callback() {
                    @Override
                    public void onResult(int result, String message) {
                        // SHARED maps to 1, CANCELLED to -2, and any other result to -1.
                        int code = result == ShareTarget.SHARED ? 1 : result == ShareTarget.CANCELLED ? -2 : -1;
                        listener.onCallback(code, message, new SsjjHaiWaiParams());
                    }
                });
    }
}
