// Stand-in for Google's mediation test suite (an ad tool, not rebuilt here): launching it is logged.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {

    public static void launch(Context context) {
        Log.i("MediationTestSuite", "launched from " + context.getClass().getName());
    }
}
