package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Application;
import android.content.res.Resources;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.calnolin.luckynorthcasino.GameShadows;
import com.calnolin.luckynorthcasino.LuckyNorthCasino;
import com.helpshift.Helpshift;
import com.helpshift.HelpshiftEventsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.Generic.class, GameShadows.AppsFlyer.class, GameShadows.HelpShift.class})
public class AttributionAndSupportTest {
    private LuckyNorthCasino activity;
    private AppsFlyerLib appsFlyer;
    private MockedStatic<AppsFlyerLib> sdk;

    @Before
    public void startGame() {
        RSAppsFlyerManager.isSessionStarted = false;
        RSAppsFlyerManager.conversionTriggered = false;
        RSAppsFlyerManager.attributionData = null;
        RSAppsFlyerManager.afInstallEnabeld = false;
        RSHelpShiftManager.isSessionStarted = false;
        RSHelpShiftManager._isNativeCalled = false;
        activity = Robolectric.buildActivity(LuckyNorthCasino.class).setup().get();
        GameShadows.heard.clear();
        appsFlyer = mock(AppsFlyerLib.class);
        sdk = mockStatic(AppsFlyerLib.class);
        sdk.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    }

    @After
    public void closeSdk() {
        if (!sdk.isClosed()) sdk.close();
    }

    /** The activity as it would be with a dev key in its resources: the repo holds none. */
    private LuckyNorthCasino withDevKey() {
        Resources resources = spy(activity.getResources());
        doReturn("dev-key").when(resources).getString(R.string.appsflyer_dev_key);
        LuckyNorthCasino keyed = spy(activity);
        doReturn(resources).when(keyed).getResources();
        CYWUtil.GetInstance().SetContext(keyed);
        return keyed;
    }

    @Test
    public void withoutDevKeyInitStopsAtAppStartAndSessionDoesNotStartSoEventsStayHere() {
        assertTrue(ShadowLog.getLogsForTag("[AppsFlyer sdk]").stream().anyMatch(log -> log.msg.equals("Appsflyer dev key not set")));

        RSAppsFlyerManager.StartSession(2, "user-1");
        assertFalse(RSAppsFlyerManager.isSessionStarted);
        verify(appsFlyer, never()).start(any(), anyString(), any());

        RSAppsFlyerManager.TrackEvent("level_up");
        RSAppsFlyerManager.SetCustomerID("user-2");
        verify(appsFlyer, never()).logEvent(any(), anyString(), any());
        verify(appsFlyer, never()).setCustomerUserId("user-2");
    }

    @Test
    public void withDevKeyTheRealSdkStartsTheSessionWithTheCustomerAndTakesEvents() throws InterruptedException {
        sdk.close();
        RSAppsFlyerManager.InitialiseAppsFlyer(withDevKey());
        RSAppsFlyerManager.StartSession(2, "player-77");
        assertTrue(RSAppsFlyerManager.isSessionStarted);
        assertEquals("player-77", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        RSAppsFlyerManager.TrackEvent("level_up");
        RSAppsFlyerManager.TrackEventWithName("purchase", "12", "3", "gold", "5000", "2024-01-01", "s-9", "yes", "blob-1");
        // The SDK takes events on its own threads; its sends to AppsFlyer's servers then fail here.
        for (int waits = 0; waits < 100 && !(sdkTook("level_up") && sdkTook("purchase")); waits++) Thread.sleep(50);
        assertTrue(sdkTook("level_up"));
        assertTrue(sdkTook("purchase"));
    }

    private static boolean sdkTook(String event) {
        return ShadowLog.getLogsForTag("AppsFlyer_6.12.2").stream().anyMatch(log -> log.msg.equals("******* sendTrackingWithEvent: " + event));
    }

    @Test
    public void firstConversionTellsTheGameAndLaunchesLaterOnesOnlyReplaceTheData() throws Exception {
        assertEquals("", RSAppsFlyerManager.RSGetAppsFlyerAtributionParameter(0));
        RSAppsFlyerManager.InitialiseAppsFlyer(withDevKey());
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        verify(appsFlyer).init(anyString(), listener.capture(), any());
        RSAppsFlyerManager.SetAfInstallTriggerEnabled(true);

        Map<String, Object> first = new HashMap<>();
        first.put("af_dp", "luckynorth://appLaunch");
        first.put("data", "bonus-42");
        listener.getValue().onConversionDataSuccess(first);
        Map<String, Object> later = new HashMap<>();
        later.put("af_dp", "luckynorth://appLaunch");
        later.put("data", "bonus-43");
        listener.getValue().onConversionDataSuccess(later);

        assertEquals(Arrays.asList("attributionChanged", "launchWithURL bonus-42"), GameShadows.heard);
        assertEquals("bonus-42", RSGenericUtils.launchOptionsEncodedString);
        assertEquals("bonus-43", new JSONObject(RSAppsFlyerManager.RSGetAppsFlyerAtributionParameter(0)).getString("data"));
    }

    @Test
    public void conversionLaunchWithoutDataStillLaunchesTheGame() {
        RSAppsFlyerManager.InitialiseAppsFlyer(withDevKey());
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        verify(appsFlyer).init(anyString(), listener.capture(), any());
        RSAppsFlyerManager.SetAfInstallTriggerEnabled(true);

        listener.getValue().onConversionDataSuccess(Collections.<String, Object>singletonMap("af_dp", "luckynorth://appLaunch"));
        assertEquals(Arrays.asList("attributionChanged", "launchWithURL null"), GameShadows.heard);
    }

    @Test
    public void uidComesFromTheSdk() {
        when(appsFlyer.getAppsFlyerUID(activity)).thenReturn("1700000000000-123");
        assertEquals("1700000000000-123", RSAppsFlyerManager.RSGetAppsFlyerUID());
    }

    @Test
    public void amazonBillingSetsTheOutOfStoreChannelAndVersionsComeFromTheManifest() {
        CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.AMAZON, "", "");
        assertTrue(CYWUtil.IsAmazonApp());
        verify(appsFlyer).setOutOfStore("Amazon");
        CYWUtil.SetAmazonApp(false);
        assertEquals("140", CYWUtil.GetVersionCode());
        assertEquals("3.48", CYWUtil.GetVersionName());
    }

    @Test
    public void helpshiftInstallsOnceAndSessionEventsReachTheGameOnlyAfterItIsInitialised() {
        Application app = RuntimeEnvironment.getApplication();
        RSHelpShiftManager.InitialiseHelpShiftSDK(app, "key", "support.example", "app-1", null, true);
        RSHelpShiftManager.ShowConversationWithConfig(new HashMap<>());
        assertTrue(GameShadows.heard.isEmpty());

        RSHelpShiftManager.HelpShiftInitialised();
        RSHelpShiftManager.ShowFAQs(null);
        assertEquals(Arrays.asList("supportSessionStarted", "supportSessionEnded"), GameShadows.heard);

        try (MockedStatic<Helpshift> helpshift = mockStatic(Helpshift.class)) {
            RSHelpShiftManager.InitialiseHelpShiftSDK(app, "other", "other.example", "app-2", null, true);
            helpshift.verify(() -> Helpshift.install(any(), anyString(), anyString(), any()), never());
        }
    }

    @Test
    public void helpshiftCallsReachTheSdkWithTheirArguments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockedStatic<Helpshift> helpshift = mockStatic(Helpshift.class)) {
            RSHelpShiftManager.InitialiseHelpShiftSDK(app, "key", "support.example", "app-1", null, true);
            helpshift.verify(() -> Helpshift.install(app, "app-1", "support.example", new HashMap<>()));
            ArgumentCaptor<HelpshiftEventsListener> listener = ArgumentCaptor.forClass(HelpshiftEventsListener.class);
            helpshift.verify(() -> Helpshift.setHelpshiftEventsListener(listener.capture()));

            RSHelpShiftManager.SetUserIdentifier("user-1", "Ann", "ann@example.com");
            helpshift.verify(() -> Helpshift.login(Map.of("userId", "user-1", "userEmail", "ann@example.com")));
            RSHelpShiftManager.SetUserIdentifier("", "", "");
            helpshift.verify(() -> Helpshift.login(new HashMap<>()));

            HashMap<String, Object> config = new HashMap<>();
            config.put("tags", "vip");
            RSHelpShiftManager.ShowConversationWithConfig(config);
            helpshift.verify(() -> Helpshift.showConversation(activity, config));
            RSHelpShiftManager.ShowFAQs(null);
            RSHelpShiftManager.ShowFAQInLoading("lobby");
            helpshift.verify(() -> Helpshift.showFAQs(activity, new HashMap<>()), times(2));
            RSHelpShiftManager.ShowFAQSection("section-7", null);
            helpshift.verify(() -> Helpshift.showFAQSection(activity, "section-7", new HashMap<>()));
            RSHelpShiftManager.HandlePush(Collections.singletonMap("origin", "helpshift"));
            helpshift.verify(() -> Helpshift.handlePush(Collections.singletonMap("origin", "helpshift")));
            RSHelpShiftManager.RegisterPushToken("token-1");
            helpshift.verify(() -> Helpshift.registerPushToken("token-1"));

            listener.getValue().onEventOccurred("helpshiftSessionStarted", new HashMap<>());
            assertTrue(GameShadows.heard.isEmpty());
        }
    }
}
