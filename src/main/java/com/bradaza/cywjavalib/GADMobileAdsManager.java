/*
 * Initializes the Google Mobile Ads SDK on the UI thread and, when it finishes, logs each
 * adapter's status and tells native code through nativeNetworkSDKsInitializationCallBack.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GADMobileAdsManager {
    public static void InitializeNetworkSDKs(){
      
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                MobileAds.initialize(CYWUtil.GetInstance().GetContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d("GoogleAdmob","Initialisation status: " + initializationStatus.getAdapterStatusMap());
                        // Called straight from the completion listener, without the UI-thread post
                        // that the interstitial manager's helpers add.
                        nativeNetworkSDKsInitializationCallBack();
                    }
                });
            }
        });
    }

    public static native void nativeNetworkSDKsInitializationCallBack();
}
