package com.bradaza.cywjavalib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes the pushes that GcmBroadcastReceiver hands on under its wake lock. The receiver has already
 * shown them, so this releases the wake lock and stops.
 */
public class GcmIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GcmBroadcastReceiver.completeWakefulIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
