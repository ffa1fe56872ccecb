/*
 * Wraps the Helpshift support SDK. InitialiseHelpShiftSDK installs it once and registers an events
 * listener. That listener forwards session start and end to native code, but only after
 * HelpShiftInitialised has set _isNativeCalled. The remaining methods open conversation or FAQ
 * screens on the current CYWActivity, log the user in, and pass push data and the push token
 * straight to Helpshift.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;

import java.util.HashMap;
import java.util.Map;

public class RSHelpShiftManager {

    public static Application _app;
    public static Activity _activity;
    /**
     * Set on the first InitialiseHelpShiftSDK call, so any later call returns at once.
     */
    public static boolean isSessionStarted = false;
    public static String _token = "";
    /**
     * Stays false until HelpShiftInitialised is called. Until then, session events are not passed
     * to native code.
     */
    public static boolean _isNativeCalled = false;
    public static native void HSSessionStarted();
    public static native void HSSessionEnded();


    public static void InitialiseHelpShiftSDK(Application app, String apikey, String domainName,String appId,Map configuration,boolean _eventsMonitoring) {
        if(isSessionStarted) return;
        // Set before install, so an install that throws is not tried again on a later call.
        isSessionStarted = true;
        _app = app;
        Map map = new HashMap<>();
        // A null configuration becomes an empty map, so install always gets a map.
        if(configuration != null) map = configuration;

        Log.d("[HELPSHIFT]","InitialiseHelpShiftSDK " + appId + " " + domainName);

        try {
            Helpshift.install(app, appId, domainName, map);
        } catch (UnsupportedOSVersionException e) {
            Log.d("[HELPSHIFT]","InitialiseHelpShiftSDK UnsupportedOSVersionException");
        }

        Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {
            /**
             * Use this method to receive various callback events from Helpshift.
             */
            @Override
            public void onEventOccurred(String eventName, Map<String, Object> data) {
                // Only the session started and ended events are handled. Every other event name is
                // ignored.
                switch (eventName) {
                    case "helpshiftSessionStarted":
                        // Events that come before HelpShiftInitialised are dropped, not queued.
                        if(_isNativeCalled) HSSessionStarted();
                        break;
                    case "helpshiftSessionEnded":
                        if(_isNativeCalled) HSSessionEnded();
                        break;
                    default:
                        break;
                }
            }

            /**
             * This method is called when invalid user identifiers or keys are supplied to
             * Helpshift API. This method provides details regarding the failure reason in
             * the reason parameter.
             */
            @Override
            public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {

            }
        });

    }

    public static void HelpShiftInitialised(){
        // Lets the events listener start calling the native session callbacks.
        _isNativeCalled = true;
    }



    public static void ShowConversationWithConfig(HashMap<String,Object> configuration){
        Log.d("[Helpshift]","ShowConversationWithConfig");
        // The configuration is passed as given, and the current context must be a CYWActivity.
        Helpshift.showConversation(((CYWActivity)CYWUtil.GetInstance().GetContext()),configuration);
    }

    public static void SetUserIdentifier(String userId, String userName, String userEmail) throws Exception {
        Map<String, String> map = new HashMap<>();


        // This only logs, and login still goes ahead. userId and userEmail enter the map when set,
        // so with both empty login gets an empty map.
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userEmail)) {
            Log.d("[HelpShift]","userId and userEmail both are empty. Invalid login! ");
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(userEmail)) {
            map.put("userEmail", userEmail);
        }

        Log.d("[Helpshift]","SetUserIdentifier");
        Helpshift.login(map);

    }

    public static void ShowFAQs(HashMap<String,Object> config){
        Log.d("[Helpshift]","ShowFAQs");
        // A null config becomes an empty map, as in ShowFAQSection.
        if(config == null){
            config = new HashMap<>();
        }
        Helpshift.showFAQs(((CYWActivity)CYWUtil.GetInstance().GetContext()), config);
    }

    public static void ShowFAQInLoading(String loc) {
        Log.d("[Helpshift]","ShowFAQInLoading");
        HashMap<String, Object> configuration = new HashMap<>();
        // Opens the FAQ screen with an empty configuration, the same as ShowFAQs with null.
        Helpshift.showFAQs(((CYWActivity)CYWUtil.GetInstance().GetContext()), configuration);
    }

    public static void ShowFAQSection(String sectionId, HashMap<String,Object> config){
        Log.d("[Helpshift]","ShowFAQSection");
        if(config == null){
            config = new HashMap<>();
        }
        Helpshift.showFAQSection(((CYWActivity)CYWUtil.GetInstance().GetContext()), sectionId, config);
    }

    public static void HandlePush(Map<String, String> pushdata) {
        Helpshift.handlePush(pushdata);
    }

    public static void RegisterPushToken(String token) {
        // The token is kept in _token and then registered with Helpshift.
        _token = token;
        Helpshift.registerPushToken(_token);
    }

}
