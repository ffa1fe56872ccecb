// Stand-in for Google Mobile Ads (an ad service, not rebuilt here; see StandInAdServer).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd extends StandInAdServer.FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Ignores context and request; StandInAdServer answers instead of Google's ad servers.
        StandInAdServer.answer(adUnitId, callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        open(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
