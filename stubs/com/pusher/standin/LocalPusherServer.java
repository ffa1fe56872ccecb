// Stand-in for Pusher's servers, which aren't here: a small working replacement on loopback. It
// speaks the Pusher WebSocket protocol for public channels (connection established with a socket id,
// ping, subscribe, subscription succeeded, events to a channel), which are all that RSPusherHandler
// subscribes to, so the game server's channel-auth endpoint is never asked and is not stood in for.
package com.pusher.standin;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalPusherServer extends WebSocketServer {

    private final String appKey;
    private final AtomicInteger socketCount = new AtomicInteger();
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();

    public LocalPusherServer(String appKey) throws IOException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), freePort()));
        this.appKey = appKey;
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    /** Sends an event to every socket subscribed to the channel. */
    public void trigger(String channel, String eventName, String data) {
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) {
                send(entry.getKey(), eventName, channel, data);
            }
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
            } else if ("pusher:subscribe".equals(event)) {
                String channel = message.getJSONObject("data").getString("channel");
                subscriptions.get(socket).add(channel);
                send(socket, "pusher_internal:subscription_succeeded", channel, "{}");
            }
        } catch (JSONException e) {
            send(socket, "pusher:error", null, "{\"code\":4200,\"message\":\"Bad message\"}");
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        subscriptions.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        // The library closes a socket that fails, and onClose forgets it.
    }
}
