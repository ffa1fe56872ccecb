/*
 * Covers the two push paths. In the broadcast path, a RECEIVE intent reaches the app's receiver,
 * which holds a wake lock and starts GcmIntentService, and the service shows a notification that
 * opens the game, downloading a picture first when imageUrl is present. In the Firebase path,
 * LNCCustomMessageService passes tokens and messages whose origin is helpshift to Helpshift.
 * Helpshift messages that arrive as broadcasts go through the older Core API, which is installed
 * first. Static Helpshift calls are checked with Mockito's mockStatic, and the picture is served
 * from a local HTTP server.
 */
package com.calnolin.luckynorthcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bradaza.cywjavalib.GcmIntentService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;
import com.helpshift.Helpshift;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The broadcast action that push() sends and that the app's push receiver answers in these
     * tests.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The arguments alternate key, value, key, value, so "type", "bonus" puts the extra
     * type=bonus; an odd count fails at i + 1.
     */
    private Intent push(String... keysAndValues) {
        Intent intent = new Intent(RECEIVE);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        app.sendBroadcast(intent);
        // sendBroadcast only queues the intent, so the main looper is idled to run the receiver
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    @Test
    public void textPushIsHandedToTheServiceAndShownOpeningTheGame() {
        push("price", "Free coins!", "type", "bonus", "trackingId", "t-1");
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        // The receiver takes a wake lock before it hands the work on, and running the service
        // releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The started service is created and run by hand with the intent the receiver passed to
        // it.
        Robolectric.buildService(GcmIntentService.class, handedOn).create().startCommand(0, 1);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Kept so the second push can be checked against it: both use notification id 0, so the
        // second replaces the first.
        Notification first = shadowOf(notifications).getNotification(0);
        push("price", "More coins!", "type", "bonus", "trackingId", "t-2");

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Lucky North Casino", shadowOf(shown).getContentTitle());
        assertEquals("More coins!", shadowOf(shown).getContentText());
        // The counter on the shared notification goes up by one with each push shown.
        assertEquals(first.number + 1, shown.number);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LuckyNorthCasino.class.getName(), opens.getComponent().getClassName());
        assertEquals("bonus", opens.getStringExtra("type"));
        assertEquals("t-2", opens.getStringExtra("trackingId"));
        // A key missing from the push reaches the tap intent as "", not null.
        assertEquals("", opens.getStringExtra("p"));
    }

    @Test
    public void pushWithoutPriceShowsThePayloadAndPassesP() {
        push("payload", "Your tournament starts", "p", "lobby");

        // Without "price", the text comes from "payload".
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Your tournament starts", shadowOf(shown).getContentText());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("lobby", opens.getStringExtra("p"));
        // Here "type" is the missing key, and it is passed on as "".
        assertEquals("", opens.getStringExtra("type"));
    }

    @Test
    public void imagePushDownloadsThePictureAndShowsIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Real image bytes from the app's icon are served, so the download can be decoded as a
        // picture.
        try (InputStream icon = app.getResources().openRawResource(R.drawable.icon)) {
            icon.transferTo(png);
        }
        // Port 0 lets the system choose a free port on loopback, and the URL below reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/promo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png";
            push("price", "Look at this", "type", "promo", "imageUrl", url);

            Notification shown = null;
            // The picture is fetched off the main thread, so the test polls up to 100 times at 50
            // ms, about 5 s, idling the looper each time until notification 0 appears.
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(notifications).getNotification(0);
            }
            assertNotNull(shown);
            assertEquals("Look at this", shadowOf(shown).getContentText());
            // EXTRA_PICTURE is set only when the downloaded image was attached.
            assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
            Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(LuckyNorthCasino.class.getName(), opens.getComponent().getClassName());
            assertEquals("promo", opens.getStringExtra("type"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helpshiftPushInstallsTheOlderApiWithTheResourceKeysThenHandlesIt() {
        // Core's static methods are mocked only inside this try block and return to normal when it
        // closes.
        try (MockedStatic<Core> core = mockStatic(Core.class)) {
            push("origin", "helpshift", "alert", "Support replied");

            // install is expected with the app and the key, domain and app-id strings as they
            // stand in the resources, and any config map.
            core.verify(() -> Core.install(eq(app), eq("helpshift-key-placeholder"), eq("support-domain.example"),
                    eq("helpshift-app-id-placeholder"), anyMap()));
            // The intent passed to handlePush must still hold the push's "alert" text.
            core.verify(() -> Core.handlePush(any(), argThat(intent -> "Support replied".equals(intent.getStringExtra("alert")))));
        }
    }

    @Test
    public void fcmServiceHandsOnTokensAndHelpshiftMessagesOnly() {
        LNCCustomMessageService service = Robolectric.buildService(LNCCustomMessageService.class).create().get();
        try (MockedStatic<Helpshift> helpshift = mockStatic(Helpshift.class)) {
            service.onNewToken("token-1");
            helpshift.verify(() -> Helpshift.registerPushToken("token-1"));

            // A message with no origin "helpshift" must not reach Helpshift at all.
            service.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("price", "Coins").build());
            helpshift.verify(() -> Helpshift.handlePush(any()), never());

            RemoteMessage support = new RemoteMessage.Builder("game@fcm")
                    .addData("origin", "helpshift").addData("alert", "Support replied").build();
            service.onMessageReceived(support);
            // The Helpshift message's data is passed on as a map of exactly its two entries.
            helpshift.verify(() -> Helpshift.handlePush(Map.of("origin", "helpshift", "alert", "Support replied")));
        }
    }
}
