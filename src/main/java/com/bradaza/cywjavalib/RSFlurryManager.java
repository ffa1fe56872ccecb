/*
 * Wraps Flurry analytics behind the static isSessionStarted flag. StartSession posts
 * initialisation to the UI thread, and every other method checks the flag first. Calls made before
 * that runnable has run are therefore dropped rather than queued.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class RSFlurryManager 
{
	static public boolean isSessionStarted = false;	

	public static void StartSession(final String flurryKey) 
	{
		// The flag is set only once Flurry is initialised, which never happens on Samsung, so the
		// other calls reach Flurry only after init.
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// The version name is set before the store check, so it is applied on Samsung
				// builds too.
				String appVersion = CYWUtil.GetVersionCode();
				FlurryAgent.setVersionName(appVersion);
				
				if(CYWUtil.GetInstance().GetTargetStore() != CYWUtil.BILLING_STORE.SAMSUNG)
				{
					FlurryAgent.init(CYWUtil.GetInstance().GetContext(), flurryKey);
					isSessionStarted = true;
					FlurryAgent.onStartSession(CYWUtil.GetInstance().GetContext());
					FlurryAgent.setCaptureUncaughtExceptions(true);
					Log.v("flurry manager", flurryKey);
				}
			}
		});
	}
	
	public static void onStart()
	{
	}
	
	/**
	 * Ends the session only if StartSession's runnable actually started one.
	 */
	public static void onStop()
	{
		if(isSessionStarted)
		{
			FlurryAgent.onEndSession(CYWUtil.GetInstance().GetContext());
		}
	}
	
	public static void SetUserID(String UserID)
	{
		if(isSessionStarted)
		{
			FlurryAgent.setUserId(UserID);
		}
	}
	
	public static void EnableLogging(boolean status)
	{
		if(isSessionStarted)
		{		
			FlurryAgent.setLogEnabled(status);	
		}		
	}
	
	/**
	 * Sends the price as its String.valueOf text next to PackName, so 4.99 is logged as "4.99".
	 */
	public static void LogEconomyEvent(String EventName, String PackName, double PriceValue)
	{
		 if(isSessionStarted &&  CYWUtil.GetInstance().GetTargetStore() != CYWUtil.BILLING_STORE.SAMSUNG)
		 {
			 String Price = String.valueOf(PriceValue);
			 Map<String, String> articleParams = new HashMap<String, String>();
			 articleParams.put("PackName", PackName);
			 articleParams.put("Price", Price);
			 FlurryAgent.logEvent(EventName, articleParams);				
		 }	
	}
	
	/**
	 * Keys and values are paired by index. The loop runs over param_values, so param_keys must be
	 * at least as long, while the map's initial size comes from param_keys.
	 */
	public static void LogCustomEvent(String EventName, String[] param_keys, String[] param_values)
	{
		if(isSessionStarted &&  CYWUtil.GetInstance().GetTargetStore() != CYWUtil.BILLING_STORE.SAMSUNG)
		{
			int count = param_keys.length;
			Map<String, String> customParams = new HashMap<String, String>(count);
			
			for(int i=0; i<param_values.length; i++)
			{
				customParams.put(param_keys[i], param_values[i]);
			}
			 
			FlurryAgent.logEvent(EventName, customParams);	
		}	
	}
	
	/**
	 * Same shape as LogEconomyEvent, with the event name fixed to Revenue.
	 */
	public static void LogRevenueEvent(String PackName, double PriceValue)
	{
		if(isSessionStarted &&  CYWUtil.GetInstance().GetTargetStore() != CYWUtil.BILLING_STORE.SAMSUNG)
		 {
			String Price = String.valueOf(PriceValue);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("PackName", PackName);
			articleParams.put("Price", Price);
			FlurryAgent.logEvent("Revenue", articleParams);				
		}
	}	
}
