// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// the older API that GcmBroadcastReceiver installs and hands pushes to; each call is logged.
package com.helpshift;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

import java.util.Map;

public class Core {

    private static final String TAG = "HelpshiftCore";

    public static void init(All provider) {
        Log.i(TAG, "init with " + provider);
    }

    public static void install(Application application, String apiKey, String domain, String appId, Map config)
            throws InstallException {
        Log.i(TAG, "installed " + appId + " on " + domain + " with " + config);
    }

    public static void handlePush(Context context, Intent intent) {
        Log.i(TAG, "push " + intent.getExtras());
    }
}
