/*
 * Forwards game-side calls to the Appboy SDK through static methods. Each method fetches the SDK
 * instance through the shared CYWActivity._activity, so that field must be set before any call.
 * InitAppboy configures the SDK, and SetUserIdentifier switches the current user. The attribute,
 * name, email, Facebook and subscription setters then write to whichever user is current when they
 * are called. Event and purchase methods log against the instance directly, while the two show
 * methods open AppboyGameUI and use one boolean extra to say which screen to show.
 */
package com.appboy;

import android.content.Intent;
import android.util.Log;

import com.appboy.configuration.AppboyConfig;
import com.appboy.enums.Gender;
import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.models.outgoing.AppboyProperties;
import com.appboy.models.outgoing.FacebookUser;
import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.RSFacebookManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppboyBridge {
    
	/**
	 * Intent extra key whose boolean value is true when AppboyGameUI is opened for the news feed
	 * and false when it is opened for the feedback form.
	 */
	public final static String IS_NEWSFEED = "IS_NEWSFEED";
       
		public static void ShowNewsFeed()
		{
			// Both show methods build the same intent to AppboyGameUI and differ only in the
			// IS_NEWSFEED value they put on it.
			Intent intent = new Intent(CYWActivity._activity, AppboyGameUI.class);
			intent.putExtra(IS_NEWSFEED, true);
			CYWActivity._activity.startActivity(intent);
		}
		
		public static void ShowFeedbackForm()
		{
			Intent intent = new Intent(CYWActivity._activity, AppboyGameUI.class);
			intent.putExtra(IS_NEWSFEED, false);
			CYWActivity._activity.startActivity(intent);
		}
		
		public static void SetUserIdentifier(String UID)
		{
			Appboy.getInstance(CYWActivity._activity).changeUser(UID);
		}

	 	public static void LogCustomEvent(String customEvent)
	 	{
	 		Appboy.getInstance(CYWActivity._activity).logCustomEvent(customEvent);	
	 	}
	 	
		/**
		 * Copies every entry into AppboyProperties, turning each key and value into a string with
		 * toString, so neither may be null. The it.remove() call drains the caller's map as it
		 * goes, leaving dic empty afterwards. For example, {level=3} becomes property level with
		 * value "3".
		 */
		public static void LogCustomEventWithParams(String customEvent, HashMap dic)	
		{
	 		Iterator it = dic.entrySet().iterator();
	 		AppboyProperties props = new AppboyProperties();
	 		
	 	    while (it.hasNext()) 
	 	    {
	 	        Map.Entry pairs = (Map.Entry)it.next();
	 	        props.addProperty(pairs.getKey().toString(), pairs.getValue().toString());
	 	        Log.v("AppboyCustom", "key:" + pairs.getKey().toString() + " value:" +  pairs.getValue().toString());
	 	        it.remove(); 
	 	    }
	 	    
	 		Appboy.getInstance(CYWActivity._activity).logCustomEvent(customEvent, props);	
	 	}

		/**
		 * Each attribute is written by its own call on the current user, so all three land on
		 * whichever user SetUserIdentifier last selected.
		 */
		public static void SetUserAttributesCoinAndXP(long coins, long xp, long level)
        {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("coins", coins);
			
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("xp", xp);
			
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("level", level);
        }
		
		public static void SetUserAttributes(boolean isMonetizingUser, boolean isWhaleUser, int vipTier)
        {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("isMonetizingUser", isMonetizingUser);
			
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("isWhaleUser", isWhaleUser);
			
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("vipTier", vipTier);
        }
		
		public static void SetUserFirstName(String name)
        {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setFirstName(name);
        }
        

        public static void SetUserEmail(String email)
        {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setEmail(email);
        }

        /**
         * epochTime is in seconds and is multiplied by 1000 because Date takes milliseconds. The
         * text uses the device's default time zone, so an epochTime of 0 gives 01/01/1970 00:00:00
         * only on a device set to UTC.
         */
        public static void SetUserJoiningDate(long epochTime) {
        	SimpleDateFormat usFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
                    java.util.Locale.US);
            String dateInFormatString = usFormat.format(new java.util.Date(epochTime * 1000));
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("joiningDate", dateInFormatString);
	   }
        
        /**
         * Same seconds-to-milliseconds conversion and format as SetUserJoiningDate, stored under
         * lastLogin instead.
         */
        public static void SetUserLastLoginDate(long epochTime) {
        	SimpleDateFormat usFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
                    java.util.Locale.US);
            String dateInFormatString = usFormat.format(new java.util.Date(epochTime * 1000));
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("lastLogin", dateInFormatString);
	   }

		/**
		 * The float goes through String.valueOf before BigDecimal so the amount keeps its short
		 * decimal form. For example, 0.99f becomes "0.99" rather than the long binary expansion of
		 * the float. The currency is fixed to USD.
		 */
		public static void LogPurchase(String productIdentifier, float price) 
        {
			String priceStr = String.valueOf(price);
			Appboy.getInstance(CYWActivity._activity).logPurchase(productIdentifier, "USD", new BigDecimal (priceStr));
        }

    	public static void SetFacebookID(String fbID)
        {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setCustomUserAttribute("facebookId", fbID);
						
			// Gender defaults to MALE, and only the exact lowercase string "female" from
			// RSFacebookManager switches it. A null gender would throw at equals.
			Gender userGender = Gender.MALE;
			
			String fbGender = RSFacebookManager.GetGender();
			
			if (fbGender.equals("female"))
            {
				userGender = Gender.FEMALE;
            }
			
			// Only the id, first name, last name, email and gender come from RSFacebookManager.
			// The remaining FacebookUser fields are passed as empty strings, -1 and an empty list.
			FacebookUser appboyFBUser = new FacebookUser(RSFacebookManager.GetUserID(), 
					RSFacebookManager.GetFirstName(), RSFacebookManager.GetLastName(), 
					RSFacebookManager.GetEmail(), "" , "", 
					userGender, 
					-1, Collections.<String>emptyList(), "");
			
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().
			setFacebookData(appboyFBUser);
        }

		public static void RefreshFeed()
        {
			Appboy.getInstance(CYWActivity._activity).requestFeedRefresh();	
        }	
		
		/**
		 * Subscription state is set on the current user, so it belongs to whoever
		 * SetUserIdentifier selected before this call.
		 */
		public static void SubscribeAppboyNotifications()
		{
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().setPushNotificationSubscriptionType(NotificationSubscriptionType.SUBSCRIBED);
		}
		
		public static void UnsubscribeAppboyNotifications()
		{
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
		}

		public static void SetUserAttributeLowOnCoins(boolean isLowOnCoins) {
			Appboy.getInstance(CYWActivity._activity).getCurrentUser().setCustomUserAttribute("isLowOnCoins", isLowOnCoins);
		}
        
        public static void SetUserAttributeSpend(float dollarVal) {
        	Appboy.getInstance(CYWActivity._activity).getCurrentUser().setCustomUserAttribute("spend", dollarVal);
        }
        
        public static void InitAppboy(String appKey) {
        	
            // GCM and ADM push registration are both turned off here, and location collection is
            // disabled.
            AppboyConfig appboyConfig = new AppboyConfig.Builder()
            .setApiKey(appKey)
            .setGcmMessagingRegistrationEnabled(false)
            .setAdmMessagingRegistrationEnabled(false)
            .setSessionTimeout(60)
            .setHandlePushDeepLinksAutomatically(true)
            .setGreatNetworkDataFlushInterval(10)
            .setFrescoLibraryEnabled(true) // Use Fresco for image loading
            .setDisableLocationCollection(true)
            .setNewsfeedVisualIndicatorOn(true)
            .build();
            
            // Passes the application context rather than the activity itself, so the configuration
            // is not tied to the activity's lifetime.
            Appboy.configure(CYWActivity._activity.getApplicationContext(), appboyConfig);
                   
        }
    
}
