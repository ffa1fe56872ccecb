/*
 * Handles each scheduled alarm by posting a notification that shows the intent's "message" text
 * under the game title. Tapping it opens LuckyNorthCasino with the same id. A partial wake lock
 * keeps the CPU running while the notification is built.
 */
package com.calnolin.luckynorthcasino;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationReciever extends BroadcastReceiver {

	/**
	 * Badge number that rises with each notification; since it is static, it restarts at zero when
	 * the process is recreated.
	 */
	private static int count = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("NotificationReciever", "Notification recieved");
		
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
		PowerManager.WakeLock wl = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "LNCWakeLock");
		wl.acquire();
        // Any failure is caught and logged, so the release below always runs and the wake lock is
        // freed.
        try {
        	Log.d("NotificationReciever", "Notification firing up");
        	
            Bundle extras = intent.getExtras();
            String message = extras.getString("message");
        	
        	// Returns 0 when no "id" extra exists, as with the fresh-install alarm.
        	int notificationID = extras.getInt("id");
        	
        	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    		Intent thisIntent = new Intent(context, LuckyNorthCasino.class);
    		thisIntent.putExtra("id", notificationID);
    		// The notification id is also the request code, so each id gets its own tap intent.
    		PendingIntent pendingNotificationIntent = PendingIntent.getActivity( context, notificationID, thisIntent, PendingIntent.FLAG_IMMUTABLE);

            Resources res = context.getResources();
            NotificationCompat.Builder notfBuilder = new NotificationCompat.Builder(context);

            notfBuilder.setContentIntent(pendingNotificationIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.adaptive_icon))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("Lucky North Casino")
                    .setContentText(message)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setNumber(++count);

    		// Posting again with the same id replaces the notification already shown.
    		notificationManager.notify(notificationID, notfBuilder.build() ); //notification instance receives the notificationID
			Log.d("NotificationReciever", "Notification success");
			
        } catch( Exception e ) {
        	Log.d("NotificationReciever", "Notification failed");
        	e.printStackTrace();
        }
        wl.release();
	}

    private int getNotificationIcon() {
        // From Lollipop on, small icons are drawn as white silhouettes, so a dedicated white icon
        // is used there; older versions use the full adaptive icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.small_icon : R.mipmap.adaptive_icon;
    }
}
