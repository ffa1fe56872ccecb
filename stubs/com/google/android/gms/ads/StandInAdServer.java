// Stand-in for the ad server behind Google Mobile Ads (an ad service, not rebuilt here): every load
// with a unit id delivers an ad on the main looper, as the SDK answers, unless a test's own call
// names that unit id in noFill. A shown ad opens and is then dismissed, as a person closing it would,
// unless a test's own call sets showFails, as for an expired ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class StandInAdServer {

    public static final Set<String> noFill = new HashSet<>();
    public static boolean showFails;

    private StandInAdServer() {
    }

    public static <AdT> void answer(final String adUnitId, final AdLoadCallback<AdT> callback, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill.contains(adUnitId)) {
                    callback.onAdFailedToLoad(new LoadAdError("No fill."));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    /** A full-screen ad of this server: it opens, then the person closes it. */
    public abstract static class FullScreenAd {
        private final ResponseInfo responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
        private FullScreenContentCallback callback = new FullScreenContentCallback() { };

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
            callback = fullScreenContentCallback;
        }

        protected void open(Runnable whileShown) {
            if (showFails) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has expired."));
                return;
            }
            callback.onAdShowedFullScreenContent();
            whileShown.run();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
