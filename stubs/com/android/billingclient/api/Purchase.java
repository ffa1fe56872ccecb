// Stand-in for the Play Billing client (the Play Store isn't here; see BillingClient).
// A purchase, read from its original JSON ("productId", "purchaseToken", "purchaseState").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;
    boolean acknowledged = false;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        return Collections.singletonList(parsed.optString("productId"));
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    /**
     * Returns the raw JSON value, default 0; the real class maps the raw state, giving PURCHASED
     * or PENDING.
     */
    public int getPurchaseState() {
        return parsed.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Set only by BillingClient's acknowledgePurchase here; the real class reads "acknowledged"
     * from the JSON.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }
}
