/*
 * Schedules local notifications through AlarmManager, each aimed at NotificationReciever with a
 * numeric id and a message extra. Init must run first, since it supplies the context and alarmMgr
 * that the other methods use. Each PendingIntent is also added to alarmList, so
 * CancelAllLocalNotification can cancel them later. Times are worked out in seconds from now and
 * turned into milliseconds when the alarm is set.
 */
package com.calnolin.luckynorthcasino;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradaza.cywjavalib.CYWUtil;

import java.util.ArrayList;
import java.util.List;

public class MiscManager
{
    /**
     * Every scheduled PendingIntent, in the order it was created; CancelAllLocalNotification walks
     * this list.
     */
    public static List<PendingIntent> alarmList = new ArrayList<PendingIntent>();
    public static AlarmManager alarmMgr;

    private static Context _context;

    public static void Init(Context mainContext)
    {
        _context = mainContext;

        alarmMgr = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void SetLocalNotificationWithSpecificValuesWithTimeRemaining(long nextTimerRemaining,
    		String message, String shortMessage)
    {

    	// Zero or negative delays schedule nothing.
    	if (nextTimerRemaining > 0)
    	{
			long currentTime = System.currentTimeMillis()/1000;

			Intent myIntent = new Intent(CYWUtil.GetInstance().GetContext(), NotificationReciever.class);

			// shortMessage must parse as an int or this throws NumberFormatException.
			// FLAG_UPDATE_CURRENT lets a second call with the same id replace the earlier extras.
			int appNotificationID = Integer.parseInt(shortMessage);
			myIntent.putExtra("id", appNotificationID);
			myIntent.putExtra("message", message);

			PendingIntent pending = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(),
					appNotificationID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE  );

			alarmList.add(pending);

			alarmMgr.set(AlarmManager.RTC_WAKEUP, (currentTime + nextTimerRemaining) * 1000 , pending);
    	}
    }

    public static void SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(String message,
    		int startPostDay, int endPostDay, String shortMessage, boolean isInit){

		// Each scheduled day lasts 24 + modifier hours: 25 normally, 29 when isInit is set.
		int modifier = 1;

		if (isInit) {
			modifier = 5;
		}

    	if (startPostDay > 0 && endPostDay > 0){
			long currentTime = System.currentTimeMillis()/1000;
			Intent myIntent = new Intent(CYWUtil.GetInstance().GetContext(), NotificationReciever.class);

			// Example: shortMessage "7" with days 2 to 3 gives ids 72 and 73. Without isInit they
			// fire after 25*3600*2 = 180000 s and 270000 s.
			for (int i = startPostDay; i <= endPostDay ; i++){

				// The Intent is shared across iterations; each request code still yields a
				// separate PendingIntent, holding the extras set in that pass.
				int appNotificationID = Integer.parseInt(shortMessage + i);
				myIntent.putExtra("id", appNotificationID);
				myIntent.putExtra("message", message);

				PendingIntent pending = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(),
						appNotificationID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				alarmList.add(pending);

				// The product is int arithmetic, so it overflows once 29*3600*i passes
				// Integer.MAX_VALUE, at i above about 20569.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, (currentTime + ((modifier + 24) * 60 * 60 * i)) * 1000 , pending);
			}
    	}
    }

    public static void SetLocalNotificationWithSpecificMessagesFromStartDay(String message,
            int startPostDay, String shortMessage, boolean isInit)
    {

        if (startPostDay > 0)
        {
            long currentTime = System.currentTimeMillis()/1000;

            Intent myIntent = new Intent(CYWUtil.GetInstance().GetContext(), NotificationReciever.class);

			int modifier = 1;

			if (isInit) {
				modifier = 5;
			}

            int appNotificationID = Integer.parseInt(shortMessage);
            myIntent.putExtra("id", appNotificationID);
            myIntent.putExtra("message", message);

            PendingIntent pending = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(),
            		appNotificationID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE  );

            alarmList.add(pending);

            // The first alarm fires after startPostDay days of 25 or 29 hours, then repeats daily.
            // RTC does not wake the device, so a sleeping device delivers it late.
            alarmMgr.setRepeating(AlarmManager.RTC,
                                  (currentTime + ((modifier + 24) * 60 * 60 * startPostDay)) * 1000,
				  AlarmManager.INTERVAL_DAY,
                                  pending);
        }
    }

	public static void SetLocalNotificationForFreshInstallWithTimeRemaining(int nextTimerRemaining, String message)
	{
		if (nextTimerRemaining > 0)
		{
			long currentTime = System.currentTimeMillis()/1000;

			Intent myIntent = new Intent(_context, NotificationReciever.class);

			// A fixed request code, so FLAG_CANCEL_CURRENT replaces any earlier fresh-install
			// alarm. No "id" extra is added, so the receiver reads 0.
			int appNotificationID = 11111;
			myIntent.putExtra("message", message);

			PendingIntent pending = PendingIntent.getBroadcast(_context, appNotificationID, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmList.add(pending);

			alarmMgr.set(AlarmManager.RTC_WAKEUP, (currentTime + nextTimerRemaining) * 1000 , pending);
		}
	}

    /**
     * Cancels every alarm recorded in alarmList, logging but skipping any that fail, and then
     * removes all notifications currently shown.
     */
    public static void CancelAllLocalNotification()
    {
    	AlarmManager alarmMgr = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

    	int intervals = alarmList.size();
	for(int i=0; i<intervals; i++)
	{
    	   PendingIntent intervalIntent = alarmList.get(i);
		try {
    	   alarmMgr.cancel(intervalIntent);

		} catch (Exception e) {
			 Log.e("LuckynorthCasino", "AlarmManager update was not canceled. " + e.toString());
		}
	}

    	NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancelAll();
    }
}
