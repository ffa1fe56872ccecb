// Stand-in for the Play Billing client (the Play Store isn't here; see BillingClient).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        /**
         * A missing token gives params with a null token here, where the real builder throws
         * IllegalArgumentException.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
