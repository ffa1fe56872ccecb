// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// installing is remembered; each screen shown opens a support session that the person then closes.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Helpshift {

    private static final String TAG = "Helpshift";
    private static boolean installed = false;
    private static HelpshiftEventsListener eventsListener;

    public static void install(Application application, String appId, String domain, Map config)
            throws UnsupportedOSVersionException {
        // Never throws UnsupportedOSVersionException here, whatever the OS version.
        installed = true;
        Log.i(TAG, "installed " + appId + " on " + domain + " with " + config);
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    public static void login(Map<String, String> userData) {
        Log.i(TAG, "login " + userData);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        openSession("conversation", config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        openSession("FAQs", config);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> config) {
        openSession("FAQ section " + sectionId, config);
    }

    public static void handlePush(Map<String, String> pushData) {
        Log.i(TAG, "push " + pushData);
    }

    public static void registerPushToken(String token) {
        Log.i(TAG, "push token " + token);
    }

    /**
     * No screen opens; a set listener after install hears session start and end together at once,
     * unlike the SDK, which ends the session when the person leaves.
     */
    private static void openSession(String screen, Map<String, Object> config) {
        Log.i(TAG, "showing " + screen + " with " + config);
        if (installed && eventsListener != null) {
            eventsListener.onEventOccurred("helpshiftSessionStarted", new HashMap<String, Object>());
            eventsListener.onEventOccurred("helpshiftSessionEnded", new HashMap<String, Object>());
        }
    }
}
