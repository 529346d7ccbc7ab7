/* Stand-in for Google Play Billing's ProductDetails (see BillingClient): a one-time product and its price. */
package com.android.billingclient.api;

/**
 * This stub keeps only an id and a one-time offer, unlike the library's class, which also has
 * title, type and subscription offers.
 */
public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.offer = offer;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String currencyCode;
        private final long priceMicros;

        OneTimePurchaseOfferDetails(String currencyCode, long priceMicros) {
            this.currencyCode = currencyCode;
            this.priceMicros = priceMicros;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }
    }
}
