/*
 * Handles each incoming push message. It passes the message to GcmIntentService under a wake lock
 * and lets Helpshift handle messages whose origin is helpshift. It then builds its own
 * notification that opens the app's launch activity. The text comes from the price extra or,
 * failing that, the payload extra, and type, trackingId and p are copied onto the intent used when
 * the notification is tapped. A message with an imageUrl goes to SendImageNotification; otherwise
 * a plain notification is posted, numbered by a static counter.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;

import java.util.HashMap;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver 
{
	/**
	 * Shared across all receives in the process and never reset here; it is incremented once per
	 * plain notification and shown as that notification's number.
	 */
	private static int count =0;
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        String PackName = context.getPackageName();
		Intent LaunchAppIntent = context.getPackageManager().getLaunchIntentForPackage(PackName);
		// The launch activity's class name is resolved up front because both the tap intent and
		// SendImageNotification use it.
		String mainActivityClassName = LaunchAppIntent.getComponent().getClassName();
		
		// Hand the intent to GcmIntentService while holding a wake lock
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
        
        Bundle data = intent.getExtras();
        String msg = data.getString("price");
       
        String type = "";
        String trackingId = "";
        String pVal = "";
        
        String imageUrl = null;

        // price takes priority: p is read only when price is absent, so a message that carries
        // price leaves pVal empty.
        if(msg==null)
        {
        	msg = data.getString("payload");
        	pVal = data.getString("p");
        }
    
        // Call helpshift init
        
        if (intent.getExtras().containsKey("origin")
				&& intent.getExtras().getString("origin").equals("helpshift")) {

			// Helpshift is installed right here on every helpshift push, before handlePush. An
			// install failure is only logged, and handlePush still runs.
			Core.init(All.getInstance());

			try {
				HashMap<String,Object> configMap = new HashMap<String,Object>();
				configMap.put("notificationIcon", R.drawable.small_icon);
				configMap.put("largeNotificationIcon", R.drawable.icon);				
                Core.install((Application) context.getApplicationContext(),
                                context.getApplicationContext().getResources().getString(R.string.helpshift_key),
                                "support-domain.example",
                                context.getApplicationContext().getResources().getString(R.string.helpshift_app_id),
                            configMap);
			} catch (InstallException e) {
				Log.e("Helpshfit", "Init error in GCM onRecieve");
				e.printStackTrace();
			}

			Core.handlePush(context, intent);
		}

        
        if(data.getString("type")!=null) 
        {
        	type = data.getString("type");
        }
        
        if(data.getString("trackingId")!=null) 
        {
        	trackingId = data.getString("trackingId");
        }
        
        if(data.getString("imageUrl")!=null) 
        {
           imageUrl = data.getString("imageUrl");
        }
        
        
        // Falls back to CYWActivity when the launch activity class cannot be loaded, so the tap
        // intent always has a target.
        Class c = CYWActivity.class;
        
        try
        {
        	c = Class.forName(mainActivityClassName);
        }
        catch (ClassNotFoundException e) 
        {
			e.printStackTrace();
		}
        
        Intent i = new Intent(context, c);
		i.putExtra("type", type);
		i.putExtra("trackingId", trackingId);
		i.putExtra("p", pVal);

		if (imageUrl!=null)
		{
			// Image notifications are sent only for the GCM RECEIVE action. With an imageUrl but
			// any other action, nothing is posted, since the plain branch below is skipped too.
			if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) 
			{
	       		
	        	new SendImageNotification(context, mainActivityClassName, i).execute(msg, imageUrl);
	       	}
		}
		else if (msg!=null)
		{
			NotificationManager mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		
			// Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the
			// extras of the previous pending intent. FLAG_IMMUTABLE keeps those extras from being
			// changed by the receiver of the intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			Resources res = context.getResources();
	
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			builder.setContentIntent(contentIntent)
		            .setColor(context.getResources().getColor(R.color.my_notif_color))
		            .setSmallIcon(R.drawable.small_icon)
		            .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
		            .setWhen(System.currentTimeMillis())
		            .setAutoCancel(true)
		            .setContentTitle(res.getString(R.string.app_name))
		            .setContentText(msg)
		            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
	            	.setNumber(++count);
			Notification n = builder.build();
			// The notification id is fixed at 0, so each plain notification replaces the one
			// before while the number counts up; for example, the third message shows 3.
			mNM.notify(0, n);
		}
			
       }
    
}
