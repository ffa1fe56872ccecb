// Stand-in for Google Mobile Ads (an ad service, not rebuilt here; see StandInAdServer).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;

public class RewardedAd extends StandInAdServer.FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        StandInAdServer.answer(adUnitId, callback, new RewardedAd());
    }

    /** The person watches to the end, so the reward is granted before the ad closes. */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        open(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem(1, "coins"));
            }
        });
    }
}
