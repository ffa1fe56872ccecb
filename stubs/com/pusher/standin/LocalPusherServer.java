// Stand-in for Pusher's servers and the game server's channel-auth endpoint, which aren't here: a
// small working replacement on loopback. It speaks the Pusher WebSocket protocol (connection
// established with a socket id, ping, subscribe, subscription succeeded, events to a channel; a
// private channel only with a valid auth signature) and serves the auth endpoint, which signs a
// socket id and channel name with the app's secret.
package com.pusher.standin;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LocalPusherServer extends WebSocketServer {

    private final String appKey;
    private final String secret;
    private final HttpServer authServer;
    private final AtomicInteger socketCount = new AtomicInteger();
    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();

    public LocalPusherServer(String appKey, String secret) throws IOException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), freePort()));
        this.appKey = appKey;
        this.secret = secret;
        authServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        authServer.createContext("/auth", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            byte[] answer = ("{\"auth\":\"" + sign(form.get("socket_id"), form.get("channel_name")) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    @Override
    public void start() {
        authServer.start();
        super.start();
    }

    @Override
    public void stop() throws IOException, InterruptedException {
        authServer.stop(0);
        super.stop();
    }

    public String authUrl() {
        return "http://127.0.0.1:" + authServer.getAddress().getPort() + "/auth";
    }

    /** Sends an event to every socket subscribed to the channel. */
    public void trigger(String channel, String eventName, String data) {
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) {
                send(entry.getKey(), eventName, channel, data);
            }
        }
    }

    private String sign(String socketId, String channelName) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((socketId + ":" + channelName).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return appKey + ":" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(WebSocket socket, String event, String channel, String data) {
        try {
            JSONObject message = new JSONObject().put("event", event).put("data", data);
            if (channel != null) {
                message.put("channel", channel);
            }
            socket.send(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/app/" + appKey + "?")) {
            send(socket, "pusher:error", null, "{\"code\":4001,\"message\":\"App key not in this app\"}");
            socket.close();
            return;
        }
        String socketId = socketCount.incrementAndGet() + "." + Math.abs(socket.hashCode());
        socketIds.put(socket, socketId);
        subscriptions.put(socket, ConcurrentHashMap.newKeySet());
        send(socket, "pusher:connection_established", null, "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}");
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        try {
            JSONObject message = new JSONObject(text);
            String event = message.getString("event");
            if ("pusher:ping".equals(event)) {
                send(socket, "pusher:pong", null, "{}");
            } else if ("pusher:subscribe".equals(event) || "pusher:unsubscribe".equals(event)) {
                JSONObject data = message.getJSONObject("data");
                String channel = data.getString("channel");
                if ("pusher:unsubscribe".equals(event)) {
                    subscriptions.get(socket).remove(channel);
                } else if (channel.startsWith("private-") && !sign(socketIds.get(socket), channel).equals(data.optString("auth"))) {
                    send(socket, "pusher:error", null, "{\"code\":4009,\"message\":\"Invalid signature\"}");
                } else {
                    subscriptions.get(socket).add(channel);
                    send(socket, "pusher_internal:subscription_succeeded", channel, "{}");
                }
            }
        } catch (JSONException e) {
            send(socket, "pusher:error", null, "{\"code\":4200,\"message\":\"Bad message\"}");
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        socketIds.remove(socket);
        subscriptions.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        // The library closes a socket that fails, and onClose forgets it.
    }
}
