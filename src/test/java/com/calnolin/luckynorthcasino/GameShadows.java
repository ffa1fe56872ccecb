package com.calnolin.luckynorthcasino;

import com.bradaza.cywjavalib.CYWInAppBilling;
import com.bradaza.cywjavalib.RSGenericUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Shadows of the native game's methods: each call the game would hear is recorded in heard. */
public class GameShadows {
    public static final List<String> heard = new ArrayList<>();

    @Implements(RSGenericUtils.class)
    public static class Generic {
        @Implementation
        public static void nativeAppLaunchWithPushNotification() {
            heard.add("launchWithPush");
        }

        @Implementation
        public static void nativeAppLaunchWithURLScheme() {
            heard.add("launchWithURL " + RSGenericUtils.launchOptionsEncodedString);
        }
    }

    @Implements(CYWInAppBilling.class)
    public static class Billing {
        @Implementation
        public static void nativeProductsLoadedCallBack() {
            heard.add("productsLoaded");
        }

        @Implementation
        public static void nativeProductsLoadFailedCallBack(String error) {
            heard.add("productsLoadFailed " + error);
        }

        @Implementation
        public static void nativeProductPurchasedCallBack(String itemId) {
            heard.add("purchased " + itemId);
        }

        @Implementation
        public static void nativeProductPurchasePendingCallBack(String itemId) {
            heard.add("pending " + itemId);
        }

        @Implementation
        public static void nativeProductPurchaseCancelledCallBack(String error) {
            heard.add("cancelled " + error);
        }

        @Implementation
        public static void nativeProductRestoreFailedCallBack(String error) {
            heard.add("restoreFailed " + error);
        }

        @Implementation
        public static void nativeProductReceiptAdapterCallBack(String itemId, String receipt, String signature, String infoList) {
            heard.add("receipt " + itemId + " " + receipt + " " + signature + " " + infoList);
        }
    }
}
