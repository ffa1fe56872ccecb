package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calnolin.luckynorthcasino.GameShadows;
import com.calnolin.luckynorthcasino.LuckyNorthCasino;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.Billing.class)
public class InAppBillingTest {
    private static final String COINS = "coins_100";
    private static final String VIP = "vip_sub_month";
    private static final String COINS_JSON = "{\"productId\":\"coins_100\",\"purchaseToken\":\"token-1\",\"purchaseState\":1}";
    private CYWInAppBilling billing;

    @Before
    public void startGame() {
        BillingClient.products.clear();
        BillingClient.owned.clear();
        BillingClient.serviceReachable = true;
        BillingClient.productQueryResult = new BillingResult(BillingClient.BillingResponseCode.OK, "");
        billing = CYWInAppBilling.getInstance();
        billing.skuDetailsList.clear();
        billing.purchasedItems.clear();
        Robolectric.buildActivity(LuckyNorthCasino.class).setup();
        idle();
        BillingClient.products.add(new ProductDetails(COINS, BillingClient.ProductType.INAPP, "100 coins", "A pile of coins", "$0.99", 990000, "USD"));
        BillingClient.products.add(new ProductDetails(VIP, BillingClient.ProductType.SUBS, "VIP", "Monthly VIP", "$4.99", 4990000, "EUR"));
        GameShadows.heard.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(String... ids) {
        CYWInAppBilling.QueryProductDetails(ids);
        idle();
    }

    /** Buys through a flow that a person ends with the given answer (and purchase, if any). */
    private static void buy(String id, int responseCode, String json) throws JSONException {
        BillingClient.nextFlowResult = new BillingResult(responseCode, "flow ended");
        BillingClient.nextFlowPurchases = json == null ? null : Collections.singletonList(new Purchase(json, "signature-1"));
        CYWInAppBilling.MakePurchase(id);
        idle();
    }

    @Test
    public void loadedProductsAnswerPricesAndTextsAndTheGameHearsOnce() {
        load(COINS, VIP, "unknown_pack");

        assertEquals(Collections.singletonList("productsLoaded"), GameShadows.heard);
        assertTrue(CYWInAppBilling.ProductExist(COINS));
        assertEquals("$0.99", CYWInAppBilling.GetPrice(COINS));
        assertEquals("0.99", CYWInAppBilling.GetLocalPrice(COINS));
        assertEquals("$0.99", CYWInAppBilling.GetPriceLocalSymbol(COINS));
        assertEquals("USD", CYWInAppBilling.GetCurrencyCode(COINS));
        assertEquals("100 coins", CYWInAppBilling.GetTitle(COINS));
        assertEquals("A pile of coins", CYWInAppBilling.GetDescription(COINS));
        assertEquals("$4.99", CYWInAppBilling.GetPrice(VIP));
        assertEquals("4.99", CYWInAppBilling.GetLocalPrice(VIP));
        assertEquals("EUR", CYWInAppBilling.GetCurrencyCode(VIP));
        assertFalse(CYWInAppBilling.ProductExist("unknown_pack"));
        for (String answer : Arrays.asList(CYWInAppBilling.GetPrice("unknown_pack"), CYWInAppBilling.GetTitle("unknown_pack"),
                CYWInAppBilling.GetDescription("unknown_pack"), CYWInAppBilling.GetLocalPrice("unknown_pack"),
                CYWInAppBilling.GetPriceLocalSymbol("unknown_pack"), CYWInAppBilling.GetCurrencyCode("unknown_pack"))) {
            assertEquals("NOT AVAILABLE", answer);
        }
    }

    @Test
    public void failedQueryTellsTheGameItsMessage() {
        BillingClient.productQueryResult = new BillingResult(BillingClient.BillingResponseCode.ERROR, "Store unavailable");
        load(COINS);
        assertEquals(Collections.singletonList("productsLoadFailed Store unavailable"), GameShadows.heard);
    }

    @Test
    public void purchaseFlowEndsCancelledUnlessCompleted() {
        load(COINS);
        GameShadows.heard.clear();
        CYWInAppBilling.MakePurchase(COINS);
        idle();
        assertEquals(Collections.singletonList("cancelled Purchase cancelled"), GameShadows.heard);
        assertFalse(CYWInAppBilling.IsItemPurchased(COINS));
    }

    @Test
    public void completedPurchaseSendsTheReceiptIsAcknowledgedAndConsumes() throws JSONException {
        load(COINS);
        GameShadows.heard.clear();
        buy(COINS, BillingClient.BillingResponseCode.OK, COINS_JSON);

        assertEquals(Collections.singletonList("receipt coins_100 " + COINS_JSON + " signature-1 "
                + "{\"receipt\":{\"Currency\":\"USD\",\"Price\":\"$0.99\",\"PriceMicro\":990000}}"), GameShadows.heard);
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        assertTrue(CYWInAppBilling.IsItemPurchased(COINS));

        CYWInAppBilling.ConsumePurchase(COINS);
        idle();
        assertEquals("purchased coins_100", GameShadows.heard.get(1));
        assertFalse(CYWInAppBilling.IsItemPurchased(COINS));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void pendingPurchaseTellsTheGameItIsPending() throws JSONException {
        load(VIP);
        GameShadows.heard.clear();
        buy(VIP, BillingClient.BillingResponseCode.OK, "{\"productId\":\"vip_sub_month\",\"purchaseToken\":\"t\",\"purchaseState\":2}");
        assertEquals(Collections.singletonList("pending vip_sub_month"), GameShadows.heard);
        assertFalse(CYWInAppBilling.IsItemPurchased(VIP));
    }

    @Test
    public void alreadyOwnedReplaysTheOwnedReceiptOrElseCancels() throws JSONException {
        load(COINS);
        buy(COINS, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        assertEquals("cancelled flow ended", GameShadows.heard.get(1));

        buy(COINS, BillingClient.BillingResponseCode.OK, COINS_JSON);
        buy(COINS, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        List<String> heard = GameShadows.heard;
        assertEquals(4, heard.size());
        assertTrue(heard.get(3).startsWith("receipt coins_100 " + COINS_JSON));
    }

    @Test
    public void restoreWithNothingOwnedFailsAndOwnedUnloadedItemsAreRestored() throws JSONException {
        CYWInAppBilling.GetAndRestorePurchasedItems();
        idle();
        assertEquals(Collections.singletonList("restoreFailed No Item to restore"), GameShadows.heard);

        String vipJson = "{\"productId\":\"vip_sub_month\",\"purchaseToken\":\"token-2\",\"purchaseState\":1}";
        BillingClient.owned.add(new Purchase(vipJson, "signature-2"));
        CYWInAppBilling.GetAndRestorePurchasedItems();
        idle();
        assertEquals("receipt vip_sub_month " + vipJson + " signature-2 "
                + "{\"receipt\":{\"Currency\":\"Not Loaded\",\"Price\":\"Not Loaded\",\"PriceMicro\":\"Not Loaded\"}}", GameShadows.heard.get(1));
        assertTrue(CYWInAppBilling.IsItemPurchased(VIP));
    }

    @Test
    public void onlyAnAnswerWithoutSubscriptionsLooksForOwnedInAppItems() throws JSONException {
        BillingClient.owned.add(new Purchase(COINS_JSON, "signature-1"));
        load(VIP);
        assertEquals(2, GameShadows.heard.size());
        assertEquals("productsLoaded", GameShadows.heard.get(0));
        assertTrue(GameShadows.heard.get(1).startsWith("receipt coins_100"));
    }

    @Test
    public void lostConnectionRetriesUpToTheLimitThenReconnectStartsAgain() {
        BillingClient.serviceReachable = false;
        billing.onBillingServiceDisconnected();
        idle();
        assertEquals(4, billing.reconnectCount);
        assertTrue(billing.isDisconnected);

        BillingClient.serviceReachable = true;
        CYWInAppBilling.ReconnectInappBilling();
        idle();
        assertEquals(0, billing.reconnectCount);
        assertFalse(billing.isDisconnected);
    }
}
