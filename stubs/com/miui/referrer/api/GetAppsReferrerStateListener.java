// Stand-in for Xiaomi's GetApps referrer library, which is not served: only the listener that AppsFlyer
// implements, so its classes load. With no GetAppsReferrerClient here, AppsFlyer skips that store's referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
