/*
 * Robolectric tests of the app's web screens and its local file server. Each test starts the
 * activity, writes a SPINGAMES folder holding game.js into the app's files dir, and empties
 * GameShadows.heard, the list the tests compare with the events they expect, such as
 * "campaignUnloaded". Tests drive CataboomWebView, SimpleWebServer and SpinScreen through their
 * static calls. They check the views under the activity's content root, the URLs that
 * ShadowWebView records, and the text of raw loopback HTTP requests sent through get. SpinScreen
 * state is static and its server uses the fixed port 8080, so each spin test ends with
 * DestroyView.
 */
package com.calnolin.luckynorthcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.xwalk.core.XWalkView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.Cataboom.class, GameShadows.Spin.class})
public class WebViewsTest {
    private LuckyNorthCasino activity;
    private ViewGroup content;
    // Folder the servers answer from: the server test passes its path as the root, and the spin
    // tests expect its game.js on port 8080.
    private File games;

    @Before
    public void startGame() throws IOException {
        // setup() takes the activity through create, start and resume, so the content root exists
        // before any view is added to it.
        activity = Robolectric.buildActivity(LuckyNorthCasino.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        games = new File(activity.getFilesDir(), "SPINGAMES");
        games.mkdirs();
        Files.write(new File(games, "game.js").toPath(), "spin();".getBytes(StandardCharsets.UTF_8));
        // heard is static and outlives each test, so without this one test's events would spoil
        // the next test's exact list comparisons.
        GameShadows.heard.clear();
    }

    /** A raw HTTP/1.0 GET on loopback, retried while the server thread is still binding or not answering. */
    private static String get(int port, String path) throws Exception {
        // Gives up on attempt 40: that is 41 connects with 40 sleeps of 50 ms between them, about
        // 2 s in all, before answering "refused".
        for (int attempt = 0; ; attempt++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                // A server that accepts but never answers makes the read throw
                // SocketTimeoutException, an IOException, so it is retried like a refused connect
                // and can also end in "refused".
                socket.setSoTimeout(1000);
                OutputStream out = socket.getOutputStream();
                // HTTP/1.0 with an empty header block; transferTo below reads until the server
                // closes the connection.
                out.write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream in = socket.getInputStream()) {
                    in.transferTo(answer);
                }
                // The whole answer, status line and headers included, which is why callers test
                // prefixes and suffixes.
                return answer.toString("UTF-8");
            } catch (IOException refused) {
                if (attempt == 40) {
                    return "refused";
                }
                Thread.sleep(50);
            }
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick an unused port; the probe is closed on return so the server
        // can bind that number.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    @Test
    public void campaignCoversTheDisplayFollowsLinksAndTheExitLinkClosesIt() {
        CataboomWebView.ShowCataBoomCampaign("https://campaign.example/play");
        // The campaign is the view added last to the content root.
        WebView campaign = (WebView) content.getChildAt(content.getChildCount() - 1);
        ShadowWebView shadow = shadowOf(campaign);
        assertTrue(campaign.getSettings().getJavaScriptEnabled());
        assertEquals("https://campaign.example/play", shadow.getLastLoadedUrl());
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(display);
        // The campaign is sized to the display's real size, not to the content area.
        assertEquals(display.x, campaign.getLayoutParams().width);
        assertEquals(display.y, campaign.getLayoutParams().height);

        // Returning true means the client handled the URL itself; the recorded load shows it
        // opened the link in the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(campaign, "https://campaign.example/prize"));
        assertEquals("https://campaign.example/prize", shadow.getLastLoadedUrl());

        // The exit URL is also handled, but it detaches the view and reports "campaignUnloaded"
        // once.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(campaign, "luckynorthcasino://exit_cataboom"));
        assertNull(campaign.getParent());
        assertEquals(Collections.singletonList("campaignUnloaded"), GameShadows.heard);
    }

    @Test
    public void gameSideDestroyRemovesTheCampaign() {
        CataboomWebView.ShowCataBoomCampaign("https://campaign.example/play");
        int withCampaign = content.getChildCount();
        // Closing from the game side removes exactly one child and reports the same single event
        // as the exit link.
        CataboomWebView.DestroyView();
        assertEquals(withCampaign - 1, content.getChildCount());
        assertEquals(Collections.singletonList("campaignUnloaded"), GameShadows.heard);
    }

    @Test
    public void serverAnswersFilesByTypeIgnoresQueriesAndRefusesMissingAndEscapingPaths() throws Exception {
        Files.write(new File(games, "index.html").toPath(), "<p>spin</p>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(games, "reel.png").toPath(), new byte[] {1, 2, 3});
        // Written one level above the server root, so the "/../secret.txt" request below must not
        // reach it.
        Files.write(new File(activity.getFilesDir(), "secret.txt").toPath(), "key".getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        // The root is passed with a trailing slash.
        SimpleWebServer server = new SimpleWebServer(port, games.getAbsolutePath() + "/");
        server.start();
        try {
            String page = get(port, "/index.html");
            assertTrue(page, page.startsWith("HTTP/1.0 200 OK"));
            assertTrue(page.contains("Content-Type: text/html"));
            // "<p>spin</p>" is 3 + 4 + 4 = 11 bytes in UTF-8.
            assertTrue(page.contains("Content-Length: 11"));
            assertTrue(page.endsWith("<p>spin</p>"));
            // The "?v=3" query is dropped before the file is looked up, and .js maps to
            // application/javascript.
            assertTrue(get(port, "/game.js?v=3").contains("Content-Type: application/javascript"));
            // .png is answered as application/octet-stream.
            assertTrue(get(port, "/reel.png").contains("Content-Type: application/octet-stream"));
            assertTrue(get(port, "/missing.css").startsWith("HTTP/1.0 500"));
            assertTrue(get(port, "/../secret.txt").startsWith("HTTP/1.0 500"));
            try (Socket reset = new Socket(InetAddress.getLoopbackAddress(), port)) {
                // Linger on with a 0 s timeout makes close send a reset. The server sees a
                // connection with no request, and the next request checks that it still answers.
                reset.setSoLinger(true, 0);
            }
            assertTrue(get(port, "/game.js").endsWith("spin();"));

            server.stop();
            // Once stopped, every connect fails, so get runs out of retries.
            assertEquals("refused", get(port, "/game.js"));
            // The same instance starts again on the same port.
            server.start();
            assertTrue(get(port, "/game.js").endsWith("spin();"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void spinScreenShowsTheLoaderThenTheGameAndTalksToThePage() throws Exception {
        SpinScreen.CreateView("http://127.0.0.1:8080/index.html", 800, 600);
        try {
            ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            // Until the page finishes, the layout shows a loader image and a progress bar ahead of
            // the game view.
            assertTrue(layout.getChildAt(0) instanceof ImageView);
            assertTrue(layout.getChildAt(1) instanceof ProgressBar);
            // CreateView also starts a server on 8080 that answers from SPINGAMES.
            assertTrue(get(8080, "/game.js").endsWith("spin();"));

            XWalkView game = SpinScreen.mXWalkView;
            ShadowWebView shadow = shadowOf(game);
            assertEquals("http://127.0.0.1:8080/index.html", shadow.getLastLoadedUrl());
            // The first finished page injects a script that listens for window messages, sent as a
            // loaded URL.
            shadow.getWebViewClient().onPageFinished(game, "http://127.0.0.1:8080/index.html");
            assertTrue(shadow.getLastLoadedUrl().contains("window.addEventListener('message'"));
            shadow.getWebViewClient().onPageFinished(game, "http://127.0.0.1:8080/index.html");
            // After the second finished page, only the game view is left in the layout.
            assertEquals(1, layout.getChildCount());
            assertEquals(game, layout.getChildAt(0));

            SpinScreen.SetSlotMachineConfig("setConfig({lines:20})");
            // Config text is run as a javascript: URL, prefixed unchanged.
            assertEquals("javascript:setConfig({lines:20})", shadow.getLastLoadedUrl());
            SpinScreen.SetVolume(0);
            // Volume 0 becomes false in the script it sends, and 1 becomes true.
            assertTrue(shadow.getLastLoadedUrl().contains("volume: false"));
            SpinScreen.SetVolume(1);
            assertTrue(shadow.getLastLoadedUrl().contains("volume: true"));
            ((SpinScreen.SpinJavaScriptInterface) shadow.getJavascriptInterface("interOps")).Callback("win:100");
            assertEquals(Arrays.asList("spinLoaded", "spinJS win:100"), GameShadows.heard);

            SpinScreen.HideView();
            assertEquals(View.GONE, layout.getVisibility());
            SpinScreen.ShowView();
            assertEquals(View.VISIBLE, layout.getVisibility());

            SpinScreen.Reload();
            // Reload builds a new game view, and the loader image comes back in front.
            assertNotSame(game, SpinScreen.mXWalkView);
            assertTrue(layout.getChildAt(0) instanceof ImageView);
        } finally {
            // Static view and server state would otherwise carry port 8080 into the next test.
            SpinScreen.DestroyView();
        }
    }

    @Test
    public void pauseStopsServerAndGameResumeServesAndDestroyRemovesTheLayout() throws Exception {
        SpinScreen.CreateView("http://127.0.0.1:8080/index.html", 800, 600);
        int withLayout = content.getChildCount();
        assertTrue(get(8080, "/game.js").endsWith("spin();"));

        SpinScreen.onPause();
        // Pausing drops the game view and stops the server; resuming starts the server again.
        assertNull(SpinScreen.mXWalkView);
        assertEquals("refused", get(8080, "/game.js"));
        SpinScreen.onResume();
        assertTrue(get(8080, "/game.js").endsWith("spin();"));

        SpinScreen.DestroyView();
        assertEquals(withLayout - 1, content.getChildCount());
        // DestroyView removes the layout and stops the server.
        assertEquals("refused", get(8080, "/game.js"));
    }
}
