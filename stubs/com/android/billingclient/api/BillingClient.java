// Stand-in for the Play Billing client: the Play Store isn't here. It answers unpaid: the store
// sells and owns nothing, and a purchase flow ends cancelled, unless a test's own call fills
// products or owned, or sets how the next flow ends. Each answer comes on the main looper, as the
// real client's does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** What the store sells and what this user owns: empty unless a test's own call adds to them. */
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    /** Whether the store's service can be reached, and how product queries answer. */
    public static boolean serviceReachable = true;
    public static BillingResult productQueryResult = new BillingResult(BillingResponseCode.OK, "");
    /** How the next purchase flow ends: cancelled unless a test's own call sets it. */
    public static BillingResult nextFlowResult = null;
    public static List<Purchase> nextFlowPurchases = null;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the real client binds to the Play Store service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Does nothing here; the real builder records that pending purchases are allowed.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No check for a missing listener here, where the real builder throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void startConnection(final BillingClientStateListener listener) {
        final boolean reached = serviceReachable;
        answer(() -> {
            if (reached) {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            } else {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(wanted.getProductId())
                        && details.getProductType().equals(wanted.getProductType())) {
                    found.add(details);
                }
            }
        }
        final BillingResult result = productQueryResult;
        answer(() -> listener.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (typeOf(purchase.getProducts().get(0)).equals(params.getProductType())) {
                found.add(purchase);
            }
        }
        answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown and the activity and params are ignored: it always returns OK,
     * and the flow ends as nextFlowResult says, or cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = nextFlowResult != null
                ? nextFlowResult : new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled");
        final List<Purchase> purchases = nextFlowPurchases;
        nextFlowResult = null;
        nextFlowPurchases = null;
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            owned.addAll(purchases);
        }
        answer(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final Purchase purchase = ownedWithToken(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        answer(() -> listener.onAcknowledgePurchaseResponse(resultFor(purchase)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final Purchase purchase = ownedWithToken(params.getPurchaseToken());
        owned.remove(purchase);
        answer(() -> listener.onConsumeResponse(resultFor(purchase), params.getPurchaseToken()));
    }

    private static String typeOf(String productId) {
        for (ProductDetails details : products) {
            if (details.getProductId().equals(productId)) {
                return details.getProductType();
            }
        }
        return ProductType.INAPP;
    }

    private static Purchase ownedWithToken(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult resultFor(Purchase purchase) {
        return purchase != null
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }
}
