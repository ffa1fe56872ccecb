package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.any;
import static org.mockito.Mockito.eq;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnolin.luckynorthcasino.GameShadows;
import com.calnolin.luckynorthcasino.LuckyNorthCasino;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.StandInAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.MobileAds.class, GameShadows.Interstitials.class, GameShadows.Rewarded.class})
public class AdsTest {
    private static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";
    private LuckyNorthCasino activity;

    @Before
    public void startGame() {
        for (String field : new String[] {"mInterstitialAd", "mStaticInterstitialAd", "mHouseAd"}) {
            ReflectionHelpers.setStaticField(GADInterstitialAdsManager.class, field, null);
        }
        for (String field : new String[] {"rewardedAd", "rewardedSurvey"}) {
            ReflectionHelpers.setStaticField(GADRewardedAdsManager.class, field, null);
        }
        for (String flag : new String[] {"mIsRewardedVideoLoading", "mIsRewardedVideoLoaded", "mIsRewardedSurveyLoading", "mIsRewardedSurveyLoaded"}) {
            ReflectionHelpers.setStaticField(GADRewardedAdsManager.class, flag, false);
        }
        StandInAdServer.noFill.clear();
        StandInAdServer.showFails = false;
        activity = Robolectric.buildActivity(LuckyNorthCasino.class).setup().get();
        GameShadows.heard.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializingTellsTheGameAndConfigureInitializesToo() {
        try (MockedStatic<MobileAds> mobileAds = mockStatic(MobileAds.class, CALLS_REAL_METHODS)) {
            GADMobileAdsManager.InitializeNetworkSDKs();
            assertEquals(Collections.singletonList("adsInitialized"), GameShadows.heard);

            GADInterstitialAdsManager.ConfigureWithApplication("app-id");
            mobileAds.verify(() -> MobileAds.initialize(eq(activity), any()), times(2));
        }
    }

    private void runSlot(String prefix, Runnable request, Runnable show, BooleanSupplier ready) {
        request.run();
        idle();
        assertEquals(Collections.singletonList(prefix + "Received"), GameShadows.heard);
        assertTrue(ready.getAsBoolean());

        show.run();
        assertEquals(Arrays.asList(prefix + "Received", prefix + "Opened", prefix + "Closed"), GameShadows.heard);
        assertFalse(ready.getAsBoolean());
        idle();
        assertEquals(prefix + "Received", GameShadows.heard.get(3));
        GameShadows.heard.clear();
    }

    @Test
    public void eachInterstitialSlotLoadsShowsClosesAndReloads() {
        GADInterstitialAdsManager.SetGADInterstitialAdUnitID("unit-regular");
        runSlot("interstitial", GADInterstitialAdsManager::RequestInterstitialAds,
                GADInterstitialAdsManager::ShowInterstitialAds, GADInterstitialAdsManager::IsAdsReadyToPlay);
        assertEquals(ADMOB, GADInterstitialAdsManager.GetInterstitialAdNetworkName());

        GADInterstitialAdsManager.SetGADStaticInterstitialAdUnitID("unit-static");
        runSlot("static", GADInterstitialAdsManager::RequestStaticInterstitialAds,
                GADInterstitialAdsManager::ShowStaticInterstitialAds, GADInterstitialAdsManager::IsAdsReadyToPlayStaticAds);
        assertEquals(ADMOB, GADInterstitialAdsManager.GetStaticInterstitialAdNetworkName());

        GADInterstitialAdsManager.SetGADHouseAdUnitID("unit-house");
        runSlot("house", GADInterstitialAdsManager::RequestInterstitialHouseAds,
                GADInterstitialAdsManager::ShowInterstitialHouseAds, GADInterstitialAdsManager::IsAdsReadyToPlayHouseAds);
    }

    @Test
    public void requestWithoutUnitIdDoesNothingAndShowWithoutAnAdRequestsOne() {
        GADInterstitialAdsManager.SetGADInterstitialAdUnitID("");
        GADInterstitialAdsManager.RequestInterstitialAds();
        GADInterstitialAdsManager.ShowInterstitialAds();
        idle();
        assertTrue(GameShadows.heard.isEmpty());

        GADInterstitialAdsManager.SetGADHouseAdUnitID("unit-house");
        GADInterstitialAdsManager.ShowInterstitialHouseAds();
        idle();
        assertEquals(Collections.singletonList("houseReceived"), GameShadows.heard);
    }

    @Test
    public void rewardedReelLoadsOnceShowsWithRewardAndReloads() {
        GADRewardedAdsManager.SetGADAdUnitID("unit-reel");
        GADRewardedAdsManager.RequestRewardedVideo();
        GADRewardedAdsManager.RequestRewardedVideo();
        idle();
        assertEquals(Collections.singletonList("rewardedReceived"), GameShadows.heard);
        assertTrue(GADRewardedAdsManager.IsVideoReadyToPlay());
        assertEquals(ADMOB, GADRewardedAdsManager.GetAdNetWorkName());

        GADRewardedAdsManager.showRewardedVideo();
        assertEquals(Arrays.asList("rewardedReceived", "rewardedOpened", "reward 1.0 coins", "rewardedClosed"), GameShadows.heard);
        assertFalse(GADRewardedAdsManager.IsVideoReadyToPlay());
        idle();
        assertEquals("rewardedReceived", GameShadows.heard.get(4));

        GADRewardedAdsManager.RefreshRewardedVideo();
        idle();
        assertEquals("rewardedReceived", GameShadows.heard.get(5));
    }

    @Test
    public void failedReelLoadTellsTheGameAndShowRequestsAgain() {
        StandInAdServer.noFill.add("unit-empty");
        GADRewardedAdsManager.SetGADAdUnitID("unit-empty");
        GADRewardedAdsManager.showRewardedVideo();
        idle();
        assertEquals(Collections.singletonList("rewardedFailed"), GameShadows.heard);
        assertFalse(GADRewardedAdsManager.IsVideoReadyToPlay());
        assertEquals("", GADRewardedAdsManager.GetAdNetWorkName());
    }

    @Test
    public void reelThatFailsToShowTellsTheGameAndTheNextShowLoadsAnother() {
        GADRewardedAdsManager.SetGADAdUnitID("unit-reel");
        GADRewardedAdsManager.RequestRewardedVideo();
        idle();
        StandInAdServer.showFails = true;
        GADRewardedAdsManager.showRewardedVideo();
        assertEquals(Arrays.asList("rewardedReceived", "rewardedFailed"), GameShadows.heard);
        assertFalse(GADRewardedAdsManager.IsVideoReadyToPlay());

        GADRewardedAdsManager.showRewardedVideo();
        idle();
        assertEquals("rewardedReceived", GameShadows.heard.get(2));
    }

    @Test
    public void rewardedSurveyLoadsShowsWithRewardAndReloads() {
        GADRewardedAdsManager.InitialisePollfishSurveyParams("unit-survey", "api-key", "device-1", false);
        GADRewardedAdsManager.RequestRewardedSurvey();
        GADRewardedAdsManager.RequestRewardedSurvey();
        idle();
        assertEquals(Collections.singletonList("surveyLoaded"), GameShadows.heard);
        assertTrue(GADRewardedAdsManager.IsSurveyReadyToPlay());
        assertEquals(ADMOB, GADRewardedAdsManager.GetSurveyNetWorkName());

        GADRewardedAdsManager.showSurvey();
        assertEquals(Arrays.asList("surveyLoaded", "reward 1.0 coins", "rewardedClosed"), GameShadows.heard);
        assertFalse(GADRewardedAdsManager.IsSurveyReadyToPlay());
        idle();
        assertEquals("surveyLoaded", GameShadows.heard.get(3));
        assertTrue(GADRewardedAdsManager.IsSurveyReadyToPlay());
    }

    @Test
    public void debuggerLaunchesTheMediationTestSuiteWithTheActivity() {
        try (MockedStatic<MediationTestSuite> suite = mockStatic(MediationTestSuite.class)) {
            GADRewardedAdsManager.ShowDebugger();
            suite.verify(() -> MediationTestSuite.launch(activity));
        }
    }
}
