package com.bradaza.cywjavalib;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands Firebase tokens and Helpshift pushes to RSHelpShiftManager. Other pushes are shown by
 * GcmBroadcastReceiver.
 */
public class CustomFCMMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        RSHelpShiftManager.RegisterPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if ("helpshift".equals(data.get("origin"))) {
            RSHelpShiftManager.HandlePush(data);
        }
    }
}
