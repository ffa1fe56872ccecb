/*
 * Receives Firebase Cloud Messaging token refreshes and incoming messages and hands both,
 * unchanged, to the CustomFCMMessageService base class.
 */
package com.calnolin.luckynorthcasino;

import com.bradaza.cywjavalib.CustomFCMMessageService;
import com.google.firebase.messaging.RemoteMessage;

public class LNCCustomMessageService extends CustomFCMMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
