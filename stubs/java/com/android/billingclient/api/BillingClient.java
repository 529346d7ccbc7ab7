/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, Google's repository): the Play
 * Store's catalogue on this device. It knows the products of the game's store listing (PRODUCTS: product id → price
 * in micros, filled by the game's setup or a test), answers their details in the currency of the device's country,
 * and completes no purchase. Answers come on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    /** The store listing's products: id → price in micros, in the device country's currency. */
    public static final Map<String, Long> PRODUCTS = new ConcurrentHashMap<>();

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects to the store; a device with no country has no Play Store currency and gets BILLING_UNAVAILABLE. */
    public void startConnection(final BillingClientStateListener listener) {
        connected = !Locale.getDefault().getCountry().isEmpty();
        final BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no store country");
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    /** The details of the listed products among those asked for; unknown ids are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!connected) {
            main.post(() -> listener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), new ArrayList<>()));
            return;
        }
        String currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            Long micros = PRODUCTS.get(product.productId);
            if (micros != null) {
                found.add(new ProductDetails(product.productId, new ProductDetails.OneTimePurchaseOfferDetails(currency, micros)));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public void endConnection() {
        connected = false;
    }
}
