/*
 * Runs RSPusherHandler against a local Pusher-protocol server, with the Pusher shadow recording
 * subscriptions and channel events in GameShadows.heard. connect takes the app key, an auth URL
 * and a JSON options string that names the personal channel and points the socket at the local
 * host and port. Events arrive on the client's own thread, so tests poll with await. Each test
 * starts its own server and ends by disconnecting the static handler and stopping the server, so
 * no client or connection carries over into the next test.
 */
package com.calnolin.luckynorthcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.pusher.client.Pusher;
import com.pusher.standin.LocalPusherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.Pusher.class)
public class PusherTest {
    /** Public channels need no auth, so nothing serves this. */
    private static final String AUTH_URL = "http://127.0.0.1:9/pusher/auth";
    private LocalPusherServer server;

    @Before
    public void startServer() throws Exception {
        GameShadows.heard.clear();
        server = new LocalPusherServer("app-key");
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // The handler is static, so it is disconnected before the server stops to keep its client
        // from carrying into the next test.
        RSPusherHandler.disconnect();
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled up to 200 times at 50 ms, about 10 s, and asserted once more so
        // a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String options(String personalChannel) {
        // The channel name is placed in the JSON without escaping, so callers pass plain names.
        // encrypted false with wsHost and wsPort sends the client to the local server.
        return "{\"auth\":{\"headers\":{\"_id\":\"user-1\",\"personalChannel\":\"" + personalChannel + "\"}},"
                + "\"encrypted\":false,\"wsHost\":\"127.0.0.1\",\"wsPort\":" + server.getPort() + "}";
    }

    @Test
    public void connectSubscribesToThePersonalChannelAndEventsReachTheGame() throws Exception {
        RSPusherHandler.connect("app-key", AUTH_URL, options("personal-user-1"));
        await(() -> GameShadows.heard.contains("subscribed"));

        server.trigger("personal-user-1", "newGameSuccess", "{\"gameId\":7}");
        // This event goes to another user's channel, so it must not appear in the list asserted
        // below.
        server.trigger("personal-user-2", "newGameSuccess", "{\"gameId\":8}");
        await(() -> GameShadows.heard.size() == 2);
        assertEquals(Arrays.asList("subscribed", "newGameSuccess {\"gameId\":7}"), GameShadows.heard);
    }

    @Test
    public void secondConnectDropsTheFirstClientAndDisconnectClosesIt() throws Exception {
        RSPusherHandler.connect("app-key", AUTH_URL, options("personal-user-1"));
        await(() -> GameShadows.heard.size() == 1);
        // A second connect subscribes again, which makes the second "subscribed" entry, and the
        // server then has one connection, so the first client was dropped.
        RSPusherHandler.connect("app-key", AUTH_URL, options("personal-user-1"));
        await(() -> GameShadows.heard.size() == 2);
        await(() -> server.connections().size() == 1);

        RSPusherHandler.disconnect();
        await(() -> server.connections().isEmpty());
    }

    @Test
    public void badOptionsAreLoggedAndTheClientStillConnectsWithAnEmptyChannel() {
        // Every Pusher constructed in this block is a mock; RETURNS_MOCKS keeps chained calls such
        // as getConnection() from returning null.
        try (MockedConstruction<Pusher> clients = mockConstruction(Pusher.class, withSettings().defaultAnswer(RETURNS_MOCKS))) {
            RSPusherHandler.connect("app-key", AUTH_URL, "not json");
            Pusher client = clients.constructed().get(0);
            verify(client).connect();
            // The options cannot be parsed, so no personal channel is read, and the client still
            // connects and subscribes to "".
            verify(client).subscribe(eq(""), any());
        }
    }
}
