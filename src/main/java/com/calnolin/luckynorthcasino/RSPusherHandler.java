/*
 * Keeps one static Pusher client that subscribes to a per-user channel and relays its events to
 * native code. connect first tears down any earlier client. It then parses the JSON options string
 * for the user id, the channel name, the encryption flag and an optional host and port. Finally it
 * builds the client with an HTTP authorizer on the auth URL. A fresh RSPusherHandler instance
 * listens both to connection state and to the channel. State changes are only logged, while
 * subscription success and the newGameSuccess event are forwarded to native callbacks.
 */
package com.calnolin.luckynorthcasino;

import android.util.Log;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import org.json.JSONObject;

public class RSPusherHandler implements ConnectionEventListener , ChannelEventListener {
    private static Pusher m_pusher = null;
    private static Channel m_publicChannel;

    private static String m_userId = ""; 
    private static String m_options = "";
    private static String m_authURL = "";
    
    public static void connect(String pusherKey, String authUrl, String options)
    {
        // Runs first, so a repeated connect never leaves the earlier client connected.
        disconnect();
        m_authURL = authUrl;
        m_options = options;
        
        String personalChannel = "";
        boolean encrypted = false;
        String wsHost = null;
        int wsPort = 0;
        // If parsing fails partway, fields read before the error keep their new values and the
        // rest keep their defaults: empty channel name, unencrypted, default host and port. For
        // example, options with no auth block still apply wsHost and wsPort, because those are
        // read first.
        try {
            JSONObject dataDict = new JSONObject(m_options);
            // Optional pusher-js option names that point the client at another host.
            wsHost = dataDict.optString("wsHost", null);
            wsPort = dataDict.optInt("wsPort", 0);
            // auth and its headers object are required; a missing key throws JSONException into
            // the catch below.
            JSONObject auth = dataDict.getJSONObject("auth");
            JSONObject headers = auth.getJSONObject("headers");
            
            m_userId = headers.getString("_id");
            personalChannel = headers.getString("personalChannel");
            // Read after the headers, so options whose headers fail to parse connect unencrypted
            // even when encrypted is true.
            encrypted = dataDict.getBoolean("encrypted");
            
        } catch (Exception e) {
            
            Log.v("RSPusherHandler", "RSPusherHandler JSON ERROR " + e);
        }
        
        RSPusherHandler callBack = new RSPusherHandler();
        HttpAuthorizer authorizer = new HttpAuthorizer(m_authURL);
        PusherOptions pusherOptions = new PusherOptions().setEncrypted(encrypted);
        pusherOptions.setAuthorizer(authorizer);
        // Host and port replace the library defaults only when given; a wsPort of 0 or less keeps
        // the default port.
        if (wsHost != null) {
            pusherOptions.setHost(wsHost);
        }
        if (wsPort > 0) {
            pusherOptions.setWsPort(wsPort);
        }
        m_pusher  = new Pusher(pusherKey, pusherOptions);
        // Bound to ConnectionState.ALL, so every state change reaches onConnectionStateChange on
        // the listener instance.
        m_pusher.getConnection().bind(ConnectionState.ALL, callBack);
        m_pusher.connect();
        m_publicChannel = m_pusher.subscribe(personalChannel, callBack);
        // Only newGameSuccess is bound on the channel, so other events on it never reach onEvent.
        m_publicChannel.bind("newGameSuccess", callBack);

    }
    
    /**
     * With no client this only clears the field; m_publicChannel is left unchanged either way.
     */
    public static void disconnect()
    {
        if (m_pusher != null) {
            m_pusher.disconnect();
        }
        m_pusher = null;
    }
    
    
    public static native void nativeChannelEventCallback(String eventName , String data);
    public static native void nativeSubscriptionSuccessCallback();
    
    
    @Override
    public void onConnectionStateChange(ConnectionStateChange change) {
    
        switch(change.getCurrentState()) {
            case CONNECTED:
                Log.v("RSPusherHandler", "CONNECTED");
                break;
            case CONNECTING:
                Log.v("RSPusherHandler", "CONNECTING");
                break;
            case DISCONNECTED:
                Log.v("RSPusherHandler", "DISCONNECTED");
                break;
            case DISCONNECTING:
                Log.v("RSPusherHandler", "DISCONNECTING");
                break;
            default:
                Log.v("RSPusherHandler", "Default");
                break;
        }
    
    }
    
    
    @Override
    public void onError(String message, String code, Exception e) {
        Log.v("RSPusherHandler", "RSPusherHandler onError message " + message + " code " + code + " Exception " +e);
    }
    
    @Override
    public void onSubscriptionSucceeded(String channel) {
        Log.v("RSPusherHandler", "onSubscriptionSucceeded : " + channel);
        // Forwards every successful subscription to native code, with no channel name attached.
        nativeSubscriptionSuccessCallback();
    }
    
    
    @Override
    public void onEvent(String channel, String eventName, String data) {
        Log.v("RSPusherHandler", "RSPusherHandler onEvent channel " + channel + " eventName " + eventName + " data " + data);
        // Only the event name and the raw data string go to native code; the channel name is
        // logged but not passed on.
        nativeChannelEventCallback(eventName, data);
    }
}
