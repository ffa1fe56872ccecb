/*
 * Robolectric shadows that replace the native callbacks of the game's Java helper classes with
 * Java bodies that append a short tag, followed by any arguments, to one shared list. A test turns
 * a group on by naming its nested class in @Config(shadows = ...), and only the named groups take
 * effect in that test. Tests then assert on heard, either as an exact list or by polling until an
 * entry appears, so each tag is a fixed string that the tests compare as a whole.
 */
package com.calnolin.luckynorthcasino;

import com.bradaza.cywjavalib.CYWInAppBilling;
import com.bradaza.cywjavalib.GADInterstitialAdsManager;
import com.bradaza.cywjavalib.GADMobileAdsManager;
import com.bradaza.cywjavalib.GADRewardedAdsManager;
import com.bradaza.cywjavalib.RSAppsFlyerManager;
import com.bradaza.cywjavalib.RSHelpShiftManager;
import com.bradaza.cywjavalib.RSGenericUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shadows of the native game's methods: each call the game would hear is recorded in heard. */
public class GameShadows {
    /**
     * This list is static and never cleared here, so each test that reads it clears it first. It
     * is wrapped as synchronized because callbacks may add to it on other threads while a test
     * thread polls size() or contains().
     */
    public static final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Implements(RSGenericUtils.class)
    public static class Generic {
        @Implementation
        public static void nativeAppLaunchWithPushNotification() {
            heard.add("launchWithPush");
        }

        @Implementation
        public static void nativeAppLaunchWithURLScheme() {
            // The entry holds whatever launchOptionsEncodedString contains at the moment of the
            // call, so the options must be set before the game is told.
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
            // The four arguments are joined by single spaces in argument order, so item a, receipt
            // b, signature c and info d give "receipt a b c d".
            heard.add("receipt " + itemId + " " + receipt + " " + signature + " " + infoList);
        }
    }

    @Implements(GADMobileAdsManager.class)
    public static class MobileAds {
        @Implementation
        public static void nativeNetworkSDKsInitializationCallBack() {
            heard.add("adsInitialized");
        }
    }

    @Implements(GADInterstitialAdsManager.class)
    public static class Interstitials {
        @Implementation
        public static void nativeInterstitialAdClosedCallBack() {
            heard.add("interstitialClosed");
        }

        @Implementation
        public static void nativeInterstitialAdOpenedCallBack() {
            heard.add("interstitialOpened");
        }

        @Implementation
        public static void nativeInterstitialAdReceivedCallBack() {
            heard.add("interstitialReceived");
        }

        @Implementation
        public static void nativeStaticInterstitialAdClosedCallBack() {
            heard.add("staticClosed");
        }

        @Implementation
        public static void nativeStaticInterstitialAdOpenedCallBack() {
            heard.add("staticOpened");
        }

        @Implementation
        public static void nativeStaticInterstitialAdReceivedCallBack() {
            heard.add("staticReceived");
        }

        @Implementation
        public static void nativeHouseAdClosedCallBack() {
            heard.add("houseClosed");
        }

        @Implementation
        public static void nativeHouseAdOpenedCallBack() {
            heard.add("houseOpened");
        }

        @Implementation
        public static void nativeHouseAdReceivedCallBack() {
            heard.add("houseReceived");
        }
    }

    @Implements(GADRewardedAdsManager.class)
    public static class Rewarded {
        @Implementation
        public static void nativeRewardedAdReceivedCallBack() {
            heard.add("rewardedReceived");
        }

        @Implementation
        public static void nativeRewardBasedVideoAdFailToLoadCallBack() {
            heard.add("rewardedFailed");
        }

        @Implementation
        public static void nativeRewardedAdClosedWithRewardCallBack(double amount, String type) {
            // amount is a double turned into text by concatenation, so an amount of 10 with type
            // "coins" is recorded as "reward 10.0 coins".
            heard.add("reward " + amount + " " + type);
        }

        @Implementation
        public static void nativeRewardedAdClosedCallBack() {
            heard.add("rewardedClosed");
        }

        @Implementation
        public static void nativeRewardedAdOpenedCallBack() {
            heard.add("rewardedOpened");
        }

        @Implementation
        public static void nativeRewardedSurveyLoadedCallBack() {
            heard.add("surveyLoaded");
        }
    }

    @Implements(RSAppsFlyerManager.class)
    public static class AppsFlyer {
        @Implementation
        public static void nativeAppsFlyerAttributionChangedCallback() {
            heard.add("attributionChanged");
        }
    }

    @Implements(RSHelpShiftManager.class)
    public static class HelpShift {
        /**
         * These two carry no native prefix but are recorded the same way as the rest.
         */
        @Implementation
        public static void HSSessionStarted() {
            heard.add("supportSessionStarted");
        }

        @Implementation
        public static void HSSessionEnded() {
            heard.add("supportSessionEnded");
        }
    }

    /**
     * PusherTest names this group. RSPusherHandler, CataboomWebView and SpinScreen are resolved
     * from this package, not from the library imports.
     */
    @Implements(RSPusherHandler.class)
    public static class Pusher {
        @Implementation
        public static void nativeSubscriptionSuccessCallback() {
            heard.add("subscribed");
        }

        @Implementation
        public static void nativeChannelEventCallback(String eventName, String data) {
            // There is no fixed tag here: the entry is the event name, a space and then the raw
            // data, so event newGameSuccess with data {"gameId":7} is recorded as newGameSuccess
            // {"gameId":7}.
            heard.add(eventName + " " + data);
        }
    }

    @Implements(CataboomWebView.class)
    public static class Cataboom {
        @Implementation
        public static void nativeUnloadWebViewEvent() {
            heard.add("campaignUnloaded");
        }
    }

    @Implements(SpinScreen.class)
    public static class Spin {
        @Implementation
        public static void nativeGameLoaded() {
            heard.add("spinLoaded");
        }

        @Implementation
        public static void nativeJSCallBack(String result) {
            // The JavaScript result is appended as-is after the tag.
            heard.add("spinJS " + result);
        }
    }
}
