/*
 * Connects native code to the Play Billing library through one shared instance.
 * QueryProductDetails fills skuDetailsList. MakePurchase opens the purchase flow. Results arrive
 * in onPurchasesUpdated or onQueryPurchasesResponse, which record purchases in purchasedItems,
 * acknowledge them and notify native code. Every native notification is posted to the UI thread of
 * the activity held by CYWUtil, so that context must be set first, and SetUpInappBilling must have
 * built billingClient before the query, purchase, restore and consume entry points run.
 * Throughout, any product id containing "sub" is treated as a subscription, and any other id as a
 * one-time in-app product.
 */
package com.bradaza.cywjavalib;

import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as every billing listener, so connection, product-details, purchase-query,
 * purchase-update and acknowledgement results all land here. The listener argument passed to the
 * client is always getInstance(), never a separate object.
 */
public class CYWInAppBilling implements PurchasesUpdatedListener, PurchasesResponseListener, ProductDetailsResponseListener, BillingClientStateListener, AcknowledgePurchaseResponseListener {
    BillingClient billingClient = null;
    /**
     * Product details keyed by product id, filled only by onProductDetailsResponse and never
     * cleared, so a later query for the same id overwrites its entry.
     */
    Map<String, ProductDetails> skuDetailsList = new HashMap<>();
    /**
     * Purchases seen in PURCHASED state, keyed by their first product id; an entry is removed only
     * by a consume attempt, whether it succeeds or fails.
     */
    Map<String, Purchase> purchasedItems = new HashMap<>();
    /**
     * Successful product-details responses received in the current round; compared with
     * productTypesInitated to decide when loading is complete.
     */
    int productTypesCount = 0;
    /**
     * Number of details queries sent in the current round, 1 or 2; for example ids {"coins",
     * "sub_month"} make it 2, so the loaded callback waits for two OK responses.
     */
    int productTypesInitated = 0;
    /**
     * Set by GetAndRestorePurchasedItems and cleared only when a purchase query returns an empty
     * list, which is the one case that reports "No Item to restore".
     */
    boolean restorePurchase = false;
    /**
     * Id passed to the most recent MakePurchase, used to find the owned purchase when the flow
     * answers ITEM_ALREADY_OWNED.
     */
    String purchasingPack = "";
    /**
     * Consecutive disconnects since the last successful setup. Starting from 0, three disconnects
     * each retry, and the fourth makes the count 4, so SetUpInappBilling returns without
     * connecting.
     */
    int reconnectCount = 0;
    /**
     * Stays true after automatic retries stop, which is what allows ReconnectInappBilling to start
     * a new round.
     */
    boolean isDisconnected = false;

    private static CYWInAppBilling cywInAppBilling_instance = null;

    /**
     * Lazily creates the single instance; every listener callback and static entry point goes
     * through it, so all state lives in one object.
     */
    public static synchronized CYWInAppBilling getInstance() {
        if (cywInAppBilling_instance == null) {
            cywInAppBilling_instance = new CYWInAppBilling();
        }
        return cywInAppBilling_instance;
    }

    /**
     * Builds billingClient only on the first call, bound to the CYWUtil activity with pending
     * purchases enabled. Later calls reuse that client and only start a new connection, whose
     * result arrives in onBillingSetupFinished or onBillingServiceDisconnected.
     */
    void SetUpInappBilling() {
        // Caps automatic retries, since onBillingServiceDisconnected calls back into this method
        // immediately after each disconnect.
        if (reconnectCount > 3)
            return;
        if (billingClient == null)
            billingClient = BillingClient.newBuilder((CYWActivity) CYWUtil.GetInstance().GetContext())
                    .setListener(getInstance())
                    .enablePendingPurchases()
                    .build();
        billingClient.startConnection(getInstance());
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The count is incremented before retrying, so repeated disconnects eventually hit the
        // guard in SetUpInappBilling.
        reconnectCount++;
        getInstance().isDisconnected = true;
        SetUpInappBilling();
    }

    /**
     * Manual retry for when automatic retries have stopped. It runs on the UI thread and acts only
     * while disconnected, resetting the counter so a full set of retries is available again.
     */
    public static void ReconnectInappBilling() {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                if (getInstance().isDisconnected) {
                    getInstance().reconnectCount = 0;
                    getInstance().SetUpInappBilling();
                }
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        getInstance().isDisconnected = false;
        getInstance().reconnectCount = 0;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            boolean containsSubscription = false;
            for (ProductDetails skuDetails : list) {
                // A substring match, so an id such as "subscription_gold" or "club_sub" counts as
                // a subscription here and in every other "sub" check.
                if (skuDetails.getProductId().contains("sub"))
                    containsSubscription = true;
                skuDetailsList.put(skuDetails.getProductId(), skuDetails);
            }

            //check inapp purchase available
            if (!containsSubscription)
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), getInstance());

            // Fires the loaded callback once, when the last outstanding query reports OK; with two
            // queries the first OK response only moves the count to 1.
            productTypesCount++;
            if (productTypesCount == productTypesInitated)
                ProductsLoadedCallBack();
        } else {
            // A failed response does not increment productTypesCount. With two queries where one
            // fails, the count stays at 1 of 2 and only the failure is reported.
            ProductsLoadFailedCallBack(billingResult.getDebugMessage());
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // A non-OK result or a null list is dropped without any native notification, and
        // restorePurchase then stays set.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // An empty list is reported only during a restore; the in-app query made after loading
            // product details stays silent when nothing is owned.
            if (list.size() == 0) {
                if (restorePurchase) {
                    restorePurchase = false;
                    ProductRestoreFailedCallBack("No Item to restore");
                }
            } else {
                for (Purchase _purchase : list) {
                    if (_purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        // Only the first product id of each purchase is used as the key, so a
                        // multi-product purchase is recorded under that id alone.
                        purchasedItems.put(_purchase.getProducts().get(0), _purchase);

                        String receipt = _purchase.getOriginalJson();
                        String signature = _purchase.getSignature();
                        // Native code receives the receipt and signature before the
                        // acknowledgement request is sent, and independently of its outcome.
                        ProductReceiptAdapterCallBack(_purchase.getProducts().get(0), receipt, signature);

                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(_purchase.getPurchaseToken())
                                        .build();
                        // The request is sent for every purchased item, whether or not it was
                        // acknowledged before; the result comes back to
                        // onAcknowledgePurchaseResponse.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, getInstance());

                    } else if (_purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // A pending purchase is reported but not stored in purchasedItems, so
                        // IsItemPurchased stays false until a PURCHASED state arrives.
                        ProductPurchasePendingCallBack(_purchase.getProducts().get(0));
                    } else {
                        // Any other state is reported as a cancellation carrying the query's debug
                        // message.
                        ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase _purchase : list) {
                if (_purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    purchasedItems.put(_purchase.getProducts().get(0), _purchase);

                    String receipt = _purchase.getOriginalJson();
                    String signature = _purchase.getSignature();
                    ProductReceiptAdapterCallBack(_purchase.getProducts().get(0), receipt, signature);

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(_purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, CYWInAppBilling.getInstance());

                } else if (_purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    ProductPurchasePendingCallBack(_purchase.getProducts().get(0));
                } else {
                    ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Only purchases already stored in purchasedItems can be resent here, so an owned item
            // that no query has loaded yet ends up reported as cancelled.
            Purchase _purchase = null;
            if (purchasedItems.size() > 0) {
                if (purchasedItems.containsKey(purchasingPack))
                    _purchase = purchasedItems.get(purchasingPack);
            }
            if (_purchase != null) {
                String receipt = _purchase.getOriginalJson();
                String signature = _purchase.getSignature();
                ProductReceiptAdapterCallBack(_purchase.getProducts().get(0), receipt, signature);

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(_purchase.getPurchaseToken())
                                .build();
                // Acknowledges the stored purchase again, using its existing token, after
                // resending its receipt.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, getInstance());
            } else
                ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
        } else
            ProductRestoreFailedCallBack(billingResult.getDebugMessage());
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }

    public static native void nativeProductsLoadedCallBack();

    /**
     * Like each wrapper below, this posts the native call to the activity's UI thread, so native
     * code gets billing events on that thread whichever thread the library used.
     */
    private static void ProductsLoadedCallBack() {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductsLoadedCallBack();
            }
        });
    }

    public static native void nativeProductsLoadFailedCallBack(String error);

    private static void ProductsLoadFailedCallBack(final String error) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductsLoadFailedCallBack(error);
            }
        });
    }

    public static native void nativeProductPurchasedCallBack(String ItemID);

    /**
     * In this class it is called only from a successful ConsumePurchase, so native code hears of a
     * completed purchase only after the purchase is consumed.
     */
    private static void ProductPurchasedCallBack(final String ItemID) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchasedCallBack(ItemID);
            }
        });
    }

    public static native void nativeProductPurchasePendingCallBack(String ItemID);

    private static void ProductPurchasePendingCallBack(final String ItemID) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchasePendingCallBack(ItemID);
            }
        });
    }

    public static native void nativeProductPurchaseFailedCallBack(String error);

    private static void ProductPurchaseFailedCallBack(final String error) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchaseFailedCallBack(error);
            }
        });
    }

    public static native void nativeProductPurchaseCancelledCallBack(String error);

    private static void ProductPurchaseCancelledCallBack(final String error) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchaseCancelledCallBack(error);
            }
        });
    }

    public static native void nativeProductRestoreFailedCallBack(String error);

    /**
     * Used both for an empty restore and for onPurchasesUpdated response codes not handled by its
     * other branches.
     */
    private static void ProductRestoreFailedCallBack(final String error) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductRestoreFailedCallBack(error);
            }
        });
    }

    public static native void nativeProductReceiptAdapterCallBack(String ItemID, String receipt, String signature, String infoList);

    /**
     * Builds infoList as {"receipt":{"Currency","Price","PriceMicro"}} from cached details.
     * Subscriptions use the first pricing phase of their first offer, and one-time products use
     * their single offer. The JSON is built on the caller's thread, and only the finished strings
     * are handed to the UI thread.
     */
    private static void ProductReceiptAdapterCallBack(final String ItemID, final String receipt, final String signature) {
        JSONObject jInfoReceipt = new JSONObject();
        JSONObject jInfoList = new JSONObject();
        ProductDetails _skuDetails = getInstance().skuDetailsList != null ? getInstance().skuDetailsList.get(ItemID) : null;
        if (_skuDetails != null) {
            try {
                if (ItemID.contains("sub")) {
                    jInfoReceipt.put("Currency", _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                    jInfoReceipt.put("Price", _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    // PriceMicro is stored as a number here, while the not-loaded branch stores it
                    // as a string.
                    jInfoReceipt.put("PriceMicro", _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
                } else {
                    jInfoReceipt.put("Currency", _skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    jInfoReceipt.put("Price", _skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    jInfoReceipt.put("PriceMicro", _skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                }
                jInfoList.put("receipt", jInfoReceipt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An id with no cached details, for example one bought before product details
                // loaded, sends "Not Loaded" in all three fields, but the receipt and signature
                // are still passed through.
                jInfoReceipt.put("Currency", "Not Loaded");
                jInfoReceipt.put("Price", "Not Loaded");
                jInfoReceipt.put("PriceMicro", "Not Loaded");
                jInfoList.put("receipt", jInfoReceipt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final String infoList = jInfoList.toString();

        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductReceiptAdapterCallBack(ItemID, receipt, signature, infoList);
            }
        });
    }

    /**
     * Always reports the activity result as not handled, because purchase results reach
     * onPurchasesUpdated through the billing client.
     */
    public boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Restores subscriptions only, flagging the query so an empty result is reported. One-time
     * purchases are queried from onProductDetailsResponse instead.
     */
    public static void GetAndRestorePurchasedItems() {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().restorePurchase = true;
                getInstance().billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(), getInstance());
            }
        });
    }


    /**
     * The counters are reset on the caller's thread before the queries are posted, so a new call
     * starts a fresh round. Ids are split by the "sub" test; {"coins", "sub_month"} sends one
     * INAPP query for "coins" and one SUBS query for "sub_month".
     */
    public static void QueryProductDetails(final String[] _productList) {
        getInstance().productTypesInitated = 0;
        getInstance().productTypesCount = 0;
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                List<QueryProductDetailsParams.Product> subsList = new ArrayList<>();

                for (int i = 0; i < _productList.length; i++) {
                    if (_productList[i].contains("sub")) {
                        subsList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(_productList[i])
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                        );
                    } else {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(_productList[i])
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                        );
                    }
                }

                // The in-app query is always counted and sent, while the subscription query is
                // added only when at least one id matched "sub".
                getInstance().productTypesInitated++;
                QueryProductDetailsParams querySkuDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                getInstance().billingClient.queryProductDetailsAsync(querySkuDetailsParams, getInstance());

                if (subsList.size() > 0) {
                    getInstance().productTypesInitated++;
                    QueryProductDetailsParams querySkuDetailsParams_s = QueryProductDetailsParams.newBuilder().setProductList(subsList).build();
                    getInstance().billingClient.queryProductDetailsAsync(querySkuDetailsParams_s, getInstance());
                }
            }

        });
    }

    /**
     * Returns true only after an OK details response has included this id.
     */
    public static boolean ProductExist(String APP_ID) {
        if (getInstance().skuDetailsList == null || getInstance().skuDetailsList.get(APP_ID) == null)
            return false;
        return true;
    }

    /**
     * For a subscription this is the formatted price of the first pricing phase of the first
     * offer; an unloaded id gives "NOT AVAILABLE".
     */
    public static String GetPrice(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null) {
                if (APP_ID.contains("sub"))
                    return _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "";
                else
                    return _skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "";
            }
        }

        return "NOT AVAILABLE";
    }

    public static String GetDescription(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null)
                return _skuDetails.getDescription();
        }

        return "NOT AVAILABLE";
    }

    public static String GetTitle(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null)
                return _skuDetails.getTitle();
        }
        return "NOT AVAILABLE";
    }

    /**
     * Converts micros to units as a float; for example 1990000 micros divided by 1000000.0f gives
     * "1.99".
     */
    public static String GetLocalPrice(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null) {
                if (APP_ID.contains("sub"))
                    return _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0f + "";
                else
                    return _skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0f + "";
            }
        }
        return "NOT AVAILABLE";
    }

    /**
     * Returns the same formatted price as GetPrice, built from the same offer and phase.
     */
    public static String GetPriceLocalSymbol(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null) {
                if (APP_ID.contains("sub"))
                    return _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "";
                else
                    return _skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "";
            }
        }
        return "NOT AVAILABLE";
    }

    /**
     * Returns the currency code of the offer GetPrice uses, or "NOT AVAILABLE" when the id is not
     * cached.
     */
    public static String GetCurrencyCode(String APP_ID) {
        if (getInstance().skuDetailsList != null) {
            ProductDetails _skuDetails = getInstance().skuDetailsList.get(APP_ID);
            if (_skuDetails != null) {
                if (APP_ID.contains("sub"))
                    return _skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + "";
                else
                    return _skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + "";
            }
        }
        return "NOT AVAILABLE";
    }

    /**
     * purchasingPack is set before the lookup, so even an id without cached details becomes the
     * pending pack, although no flow is launched for it. Subscriptions need the first offer's
     * token, while one-time products launch with the details alone.
     */
    public static void MakePurchase(final String APP_ID) {
        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().purchasingPack = APP_ID;
                if (getInstance().skuDetailsList.containsKey(APP_ID)) {
                    ProductDetails skuDetails = getInstance().skuDetailsList.get(APP_ID);
                    if (APP_ID.contains("sub")) {
                        String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        getInstance().billingClient.launchBillingFlow((CYWActivity) CYWUtil.GetInstance().GetContext(), billingFlowParams);
                    } else {
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .build()
                        );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        getInstance().billingClient.launchBillingFlow((CYWActivity) CYWUtil.GetInstance().GetContext(), billingFlowParams);
                    }
                }
            }
        });
    }

    /**
     * Reflects only purchasedItems, which holds PURCHASED items seen by this process and not yet
     * passed to ConsumePurchase.
     */
    public static boolean IsItemPurchased(String APP_ID) {
        boolean isPurchased = false;
        if (getInstance().purchasedItems.containsKey(APP_ID))
            isPurchased = true;

        return isPurchased;
    }

    public static void SetUserID(final String userID) {
    }

    /**
     * Acts only on ids held in purchasedItems and consumes by their stored purchase token. Either
     * outcome removes the entry, but only success notifies native code, through
     * ProductPurchasedCallBack.
     */
    public static void ConsumePurchase(final String APP_ID) {

        CYWActivity cy = (CYWActivity) CYWUtil.GetInstance().GetContext();
        cy.runOnUiThread(new Runnable() {
            public void run() {
                if (getInstance().purchasedItems.containsKey(APP_ID)) {
                    Purchase pack = getInstance().purchasedItems.get(APP_ID);
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(pack.getPurchaseToken())
                                    .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                getInstance().purchasedItems.remove(APP_ID);
                                ProductPurchasedCallBack(APP_ID);

                            } else {
                                getInstance().purchasedItems.remove(APP_ID);
                            }
                        }
                    };

                    getInstance().billingClient.consumeAsync(consumeParams, listener);
                }

            }
        });
    }
}
