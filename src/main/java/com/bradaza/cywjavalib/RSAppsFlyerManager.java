/*
 * Wraps the AppsFlyer SDK for the game. InitialiseAppsFlyer registers a conversion listener and
 * initialises the SDK. StartSession turns on the session flag and starts tracking on the UI
 * thread, and the customer id and event calls do work only while that flag is set. Conversion data
 * is kept in attributionData, and RSGetAppsFlyerAtributionParameter returns it as JSON. Deep links
 * whose af_dp contains "appLaunch" pass their "data" entry to RSGenericUtils and raise a native
 * launch callback. Both init and start return early when the dev key resource is empty.
 */
package com.bradaza.cywjavalib;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RSAppsFlyerManager {
    /**
     * Set by StartSession before its UI-thread work, and cleared again if the dev key is empty.
     * SetCustomerID, TrackEvent and TrackEventWithName do nothing while it is false.
     */
    public static boolean isSessionStarted = false;

    /**
     * When true, the first conversion payload may start an app launch from its deep link. Only
     * SetAfInstallTriggerEnabled sets it.
     */
    public static boolean afInstallEnabeld = false;
    /**
     * Latest conversion payload, replaced on every success callback. It is null until the first
     * one arrives.
     */
    public static Map<String, Object> attributionData = null;
    public static native void nativeAppsFlyerAttributionChangedCallback();

    /**
     * Makes the native attribution callback and the install deep-link check run for the first
     * conversion payload only.
     */
    public static boolean conversionTriggered = false;

    public static native void nativeAppsFlyerAttributionUpdateCallback();


    public static void SetAfInstallTriggerEnabled(boolean enabled) {
        afInstallEnabeld = enabled;
    }


    public static void InitialiseAppsFlyer(Context context) {

        Log.d("[AppsFlyer sdk]", "InitialiseAppsFlyer");

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.d("[AppsFlyer sdk]", "onConversionDataSuccess " + conversionData.toString());
                // The stored payload is updated even on repeat callbacks, so later JSON reads see
                // the newest one.
                attributionData = conversionData;
                if (conversionTriggered)
                    return;
                conversionTriggered = true;
                nativeAppsFlyerAttributionChangedCallback();

                if (afInstallEnabeld) {
                    Object dp = conversionData.get("af_dp");
                    // A launch is handled only when af_dp contains "appLaunch". The "data" entry
                    // then becomes the launch options string, null when there is none.
                    if (dp != null && dp.toString().contains("appLaunch")) {
                        RSGenericUtils.launchOptionsEncodedString = Objects.toString(conversionData.get("data"), null);
                        RSGenericUtils.nativeAppLaunchWithURLScheme();
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("[AppsFlyer sdk]", "onConversionDataFail " + errorMessage);
            }


            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d("[AppsFlyer sdk]", "onAppOpenAttribution " + attributionData.toString());

                // Unlike the conversion path, this runs on every app-open attribution and needs no
                // install flag. It leaves the stored attributionData as it is, because the
                // parameter shadows the field.
                String dp = attributionData.get("af_dp");
                if (dp != null && dp.contains("appLaunch")) {
                    RSGenericUtils.launchOptionsEncodedString = attributionData.get("data");
                    RSGenericUtils.nativeAppLaunchWithURLScheme();
                }


            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("[AppsFlyer sdk]", "onAttributionFailure " + errorMessage);
            }
        };



        String devKey = context.getResources().getString(R.string.appsflyer_dev_key);
        Log.d("[AppsFlyer sdk]", "Appflyer dev key " + devKey);


        if (devKey.isEmpty()) {
            Log.d("[AppsFlyer sdk]", "Appsflyer dev key not set");
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context);
        // Tells the SDK to wait for a customer user id. StartSession supplies it through
        // SetCustomerID before calling start.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
    }

    public static void SetAmazonChannel(){
        AppsFlyerLib.getInstance().setOutOfStore("Amazon");
    }

    public static void StartSession(int logLevel,String userId){

        Log.d("[AppsFlyer sdk]", "Start session");

        // Set before posting the runnable, so that SetCustomerID inside it passes its
        // isSessionStarted check.
        isSessionStarted = true;

        CYWActivity _activity = (CYWActivity)CYWUtil.GetInstance().GetContext();

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean logEnabled = false;

                // Only level 2 turns debug logging on. Levels 0, 1 and any other value leave it
                // off.
                switch (logLevel){
                    case 0:
                    case 1:
                        logEnabled = false;
                        break;
                    case 2:
                        logEnabled = true;
                        break;
                }

                AppsFlyerLib.getInstance().setDebugLog(logEnabled);

                SetCustomerID(userId);


                Context _context = CYWUtil.GetInstance().GetContext();

                String devKey = _context.getResources().getString(R.string.appsflyer_dev_key);

                // The customer id has already been set at this point. Clearing the flag makes
                // later track and customer id calls do nothing.
                if (devKey.isEmpty()) {
                    isSessionStarted = false;
                    Log.d("[AppsFlyer sdk]", "Appsflyer dev key not set");
                    return;
                }

                AppsFlyerLib.getInstance().start(CYWUtil.GetInstance().GetContext(), devKey, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("[AppsFlyer sdk]", "Launch sent successfully, got 200 response code from server");
                    }

                    @Override
                    public void onError(int errorCode, String errorDescription) {
                        Log.d("[AppsFlyer sdk]", "Launch failed to be sent:\n" +
                                "Error code: " + errorCode + "\n"
                                + "Error description: " + errorDescription);
                    }
                });
            }});
    }

    public static void SetCustomerID(String userId){

        Log.d("[AppsFlyer sdk]", "SetCustomerID " + userId);

        if (isSessionStarted) {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
    }


    public static void TrackEvent(String eventId) {

        Log.d("[AppsFlyer sdk]","TrackEvent "+eventId);

        if (isSessionStarted) {
            Map<String, Object> eventValues = new HashMap<>();
            // Logged with an empty value map, so only the event name is sent.
            AppsFlyerLib.getInstance().logEvent(CYWUtil.GetInstance().GetContext(), eventId, eventValues);
        }

    }

    public static void TrackEventWithName(String eventId, String afLevel, String afMonetizationFactor, String afVipTier, String afCoinBalance, String afJoinDate, String afSessionId, String afPropertyIsNear, String afBlobId){

        Log.d("[AppsFlyer sdk]","TrackEventWithName "+afLevel+" and "+eventId);

        if (isSessionStarted) {

            Map<String, Object> eventValues = new HashMap<>();
            // af_pack_name is always sent empty. The other values go through as the given strings.
            eventValues.put("af_pack_name", "");
            eventValues.put("af_level", afLevel);
            eventValues.put("af_monetization_factor", afMonetizationFactor);
            eventValues.put("af_vip_tier", afVipTier);
            eventValues.put("af_coin_balance", afCoinBalance);

            eventValues.put("af_join_date", afJoinDate);
            eventValues.put("af_session_id", afSessionId);
            eventValues.put("af_propertyisnear", afPropertyIsNear);
            eventValues.put("af_blob_id", afBlobId);

            AppsFlyerLib.getInstance().logEvent(CYWUtil.GetInstance().GetContext(), eventId, eventValues);
        }
    }

    //Get all AppsFlyer attribution data as a JSON string
    public static String RSGetAppsFlyerAtributionParameter(int callbackId){
        // Before any conversion data arrives, this returns an empty string, not an empty JSON
        // object.
        if(attributionData == null){
            return "";
        }
        JSONObject json = new JSONObject();
        try{
            for (String key: attributionData.keySet()) {
                json.put(key,attributionData.get(key));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json.toString();
    }

    //Obtain AppsFlyer UID
    public static String RSGetAppsFlyerUID(){
        return AppsFlyerLib.getInstance().getAppsFlyerUID(CYWUtil.GetInstance().GetContext()).toString();
    }

    public static void StopSession() {
        return;
    }

}
