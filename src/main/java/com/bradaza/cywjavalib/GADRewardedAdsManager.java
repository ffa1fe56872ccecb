package com.bradaza.cywjavalib;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Manager class for rewarded reels and reward surveys
 */
public class GADRewardedAdsManager extends AppCompatActivity {

    //To check if rewarded video is loading or loaded
    private static boolean mIsRewardedVideoLoading = false;
    private static volatile boolean mIsRewardedVideoLoaded = false;
    //To check if rewarded survey video is loading or loaded
    private static boolean mIsRewardedSurveyLoading = false;
    private static volatile boolean mIsRewardedSurveyLoaded = false;
    private static String rewardedVideoNetworkName = ""; //reel network name
    private static String rewardedSurveyNetworkName = ""; //survey network name
    private static final Object mLock = new Object();
    private static String gadAdUnitID; //reel Ad id
    private static String surveyAdUnitID; //survey Ad id
    private static RewardedAd rewardedAd,rewardedSurvey; //reel & survey ad

    private static GADRewardedAdsManager instance = null;

    /**
     * The instance is created on first use. All state is static, so the instance holds none of its
     * own.
     */
    public static GADRewardedAdsManager GetInstance(){
        if(instance == null){
            instance = new GADRewardedAdsManager();
        }
        return instance;
    }


    /**
     * Sets the reel ad unit id
     */
    public static void SetGADAdUnitID(final String adUnit){

        // The id is assigned on the UI thread, where RequestRewardedVideo reads it, so a request
        // posted after this call sees the new value.
        CYWActivity _context = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gadAdUnitID = adUnit;
                Log.d("GoogleAdmob","reward video adunit id: "+gadAdUnitID);
            }
        });
    }


    //CALLBACKS TO NATIVE CODE

    /**
     * Native callback when reel is loaded successfully
     */
    private static void RewardedVideoAdLoadedCallBack(){
        // Each of these helpers posts its native call to the UI thread, whichever thread raised
        // the event.
        CYWActivity _context = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardedAdReceivedCallBack();
            }
        });
    }


    public static native void nativeRewardedAdReceivedCallBack();

    /**
     * Native callback when reel fails to load
     */
    private static void RewardBasedVideoAdFailToLoad(){
        CYWActivity _context = (CYWActivity) CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardBasedVideoAdFailToLoadCallBack();
            }
        });
    }

    public static native void nativeRewardBasedVideoAdFailToLoadCallBack();

    /**
     * Native callback when reel closes & returns with reward info
     * @param amount reward amount
     * @param type reward type
     */
    private static void RewardedAdClosedWithRewardCallBack(final double amount, final String type){
        CYWActivity _context = (CYWActivity) CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardedAdClosedWithRewardCallBack(amount, type);
            }
        });
    }

    /**
     * Native callback when reel closes & returns with reward info
     * @param amount reward amount
     * @param type reward type
     */
    public static native void nativeRewardedAdClosedWithRewardCallBack(double amount, String type);

    /**
     * Native callback when reel closes
     */
    private static void RewardedAdClosedCallBack(){
        CYWActivity _context = (CYWActivity) CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardedAdClosedCallBack();
            }
        });
    }

    /**
     * Native callback when reel closes
     */
    public static native void nativeRewardedAdClosedCallBack();

    public static native void nativeRewardedAdLeftApplicationCallBack();

    /**
     * Native callback when reel opens
     */

    private static void RewardedAdOpenedCallBack(){
        CYWActivity _context = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardedAdOpenedCallBack();
                Log.d("GoogleAdmob","nativeRewardedAdOpenedCallBack");
            }
        });
    }


    public static native void nativeRewardedAdOpenedCallBack();

    //RSVideo

    /**
     * Requesting rewarded video
     */
    public static  void RequestRewardedVideo() {
        Log.d("GoogleAdmob", "Request reward video");
        // The context is captured before posting and is used as the load context.
        final CYWActivity _context =  (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The flags are tested and set together under mLock, so two requests cannot both
                // pass the check and start two loads.
                synchronized (mLock) {

                    //If the Admob adunit id is set and no ads are loading or has been loaded
                    if(gadAdUnitID!=null && gadAdUnitID.length()!=0){
                        // Only one load runs at a time, and none starts while an ad is held. A
                        // request made while a load is in flight or an ad is loaded does nothing,
                        // so callers may repeat it freely.
                        if(!mIsRewardedVideoLoading && !mIsRewardedVideoLoaded){
                            Log.d("GoogleAdmob", "RequestRewardedVideo4");
                            Log.d("Rewarded video","adunit id: "+gadAdUnitID);
                            //updating ad load status to loading
                            mIsRewardedVideoLoading = true;
                            mIsRewardedVideoLoaded=false;
                            //Performing ad request
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RewardedAd.load(_context,gadAdUnitID ,adRequest ,new RewardedAdLoadCallback(){
                                @Override
                                public void onAdLoaded(RewardedAd ad) {
                                    //Rewarded Video has been loaded.
                                    rewardedAd=ad;
                                    mIsRewardedVideoLoaded = true;
                                    mIsRewardedVideoLoading = false;
                                    // The mediation adapter class name of the response is kept
                                    // after dismissal. Only a failed load resets it to "".
                                    rewardedVideoNetworkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                                    GADRewardedAdsManager.nativeRewardedAdReceivedCallBack();
                                    Log.d("GoogleAdmob", "onRewardedVideoAdLoaded");
                                    Log.d("GoogleAdmob","Medaition network name "+rewardedVideoNetworkName);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    //Rewared Video failed loading, reseting the status
                                    mIsRewardedVideoLoading = false;
                                    mIsRewardedVideoLoaded = false;
                                    rewardedVideoNetworkName="";
                                    //Callback to native code on video ad failed to load
                                    GADRewardedAdsManager.nativeRewardBasedVideoAdFailToLoadCallBack();
                                    Log.d("GoogleAdmob", " onRewardedVideoAdFailedToLoad: "+adError.getMessage());
                                    // Clearing the ad sends the next showRewardedVideo down the
                                    // request path.
                                    rewardedAd = null;
                                }
                            });
                        }
                    }
                    else{
                        // Without a unit id the request is dropped; SetGADAdUnitID must come
                        // first.
                        Log.d("GoogleAdmob","Set adunit id");
                    }
                }
            }
        });
    }
    /**
     * Showing rewarded video
     */
    public static  void showRewardedVideo() {

        final CYWActivity _context =  (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad held, a show request becomes a load request. Nothing is shown, and
                // the caller must show again after the loaded callback.
                if(rewardedAd!=null){
                    // The content callback is attached before show() so that the open and dismiss
                    // events of this ad are caught.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad showed the full screen content.
                            //Called when video opens
                            GADRewardedAdsManager.RewardedAdOpenedCallBack();
                            Log.d("GoogleAdmob", "onRewardedVideoAdOpened");
                        }

                        // A failed show drops the ad and clears the loaded flag, so the next
                        // request loads a fresh one, and tells native code as a failed load.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.d("GoogleAdmob", "onAdFailedToShowFullScreenContent");
                            mIsRewardedVideoLoaded = false;
                            rewardedAd = null;
                            GADRewardedAdsManager.RewardBasedVideoAdFailToLoad();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            //Setting the status to default
                            mIsRewardedVideoLoading = false;
                            // Both flags and the ad are reset before reloading, because
                            // RequestRewardedVideo skips when either flag is set. A rewarded ad
                            // shows only once, so a fresh one is fetched after every dismissal.
                            mIsRewardedVideoLoaded = false;
                            //Setting the status as not loaded
                            rewardedAd=null;
                            //calling back to native code after the video closes
                            GADRewardedAdsManager.RewardedAdClosedCallBack();
                            //Reloading the rewarded video ad
                            GADRewardedAdsManager.RequestRewardedVideo();
                            Log.i("GoogleAdmob", "onRewardedVideoAdClosed");
                        }});
                    rewardedAd.show(_context,new OnUserEarnedRewardListener(){
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d("GoogleAdmob","Reward: "+rewardItem.getAmount()+" Type: "+rewardItem.getType());
                            // The reward and the close reach native code as separate calls. A
                            // close with no reward call before it means no reward was earned.
                            GADRewardedAdsManager.RewardedAdClosedWithRewardCallBack(rewardItem.getAmount(),rewardItem.getType());
                        }
                    });
                }
                else{

                    Log.d("GoogleAdmob", "Requesting video");
                    GADRewardedAdsManager.RequestRewardedVideo();
                }
            }});
    }

    /**
     * refresh rewarded video
     */
    public static void RefreshRewardedVideo(){

        CYWActivity _activity = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refresh is skipped while a load is in flight. Clearing the loaded flag lets a
                // new load start even while an ad is held, and the held ad is replaced only when
                // that load succeeds.
                if(!mIsRewardedVideoLoading){
                    mIsRewardedVideoLoaded=false;
                    GADRewardedAdsManager.RequestRewardedVideo();
                }
            }
        });
    }
    /**
     * Whether the reel has been loaded
     */

    public static boolean IsVideoReadyToPlay(){
        // This mirrors the flag only. Dismissal, a failed load and a failed show clear it.
        return mIsRewardedVideoLoaded;
    }

    /**
     * fetches network class name of reel
     */
    public static String GetAdNetWorkName(){
        return rewardedVideoNetworkName;
    }

    //Pollfish

    /**
     * Survey params
     */
    private static String pollfishAPIKey;
    private static String userDeviceID;
    private static Boolean releaseMode;
    /**
     * init pollfish params
     */
    public static void InitialisePollfishSurveyParams(final String _surveyAdUnitID, final String apiKey, final String deviceid, final boolean isRelease){
        // This only stores the values; no request is made here.
        surveyAdUnitID = _surveyAdUnitID;
        pollfishAPIKey = apiKey;
        userDeviceID = deviceid;
        releaseMode = isRelease;
    }


    public static void RequestRewardedSurvey() {
        Log.d("GoogleAdmob", "Request rewarded survey");
        final CYWActivity _context =  (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // As with the reel, only one survey load runs at a time, and none while one is held.
                    if(surveyAdUnitID!=null && surveyAdUnitID.length()!=0){
                        if(!mIsRewardedSurveyLoading && !mIsRewardedSurveyLoaded){
                            mIsRewardedSurveyLoading = true;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RewardedAd.load(_context, surveyAdUnitID, adRequest, new RewardedAdLoadCallback(){
                                @Override
                                public void onAdLoaded(RewardedAd ad) {
                                    rewardedSurvey = ad;
                                    mIsRewardedSurveyLoaded = true;
                                    mIsRewardedSurveyLoading = false;
                                    rewardedSurveyNetworkName = rewardedSurvey.getResponseInfo().getMediationAdapterClassName();
                                    GADRewardedAdsManager.RewardedSurveyLoadedCallBack();
                                    Log.d("GoogleAdmob", "Survey loaded, network name " + rewardedSurveyNetworkName);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    // The game has no survey fail callback; the next request tries again.
                                    mIsRewardedSurveyLoading = false;
                                    mIsRewardedSurveyLoaded = false;
                                    rewardedSurveyNetworkName = "";
                                    rewardedSurvey = null;
                                    Log.d("GoogleAdmob", "Survey failed to load: " + adError.getMessage());
                                }
                            });
                        }
                    }
                    else{
                        Log.d("GoogleAdmob","Set survey adunit id");
                    }
                }
            }
        });
    }

    public static void showSurvey(){
        final CYWActivity _context =  (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no survey held, a show request becomes a load request, as with the reel.
                if(rewardedSurvey!=null){
                    rewardedSurvey.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // A survey shows once: reset, tell the game it closed, then fetch the next.
                            mIsRewardedSurveyLoading = false;
                            mIsRewardedSurveyLoaded = false;
                            rewardedSurvey = null;
                            GADRewardedAdsManager.RewardedAdClosedCallBack();
                            GADRewardedAdsManager.RequestRewardedSurvey();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // As with the reel, the survey is dropped so the next request loads another.
                            mIsRewardedSurveyLoaded = false;
                            rewardedSurvey = null;
                        }
                    });
                    rewardedSurvey.show(_context, new OnUserEarnedRewardListener(){
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            GADRewardedAdsManager.RewardedAdClosedWithRewardCallBack(rewardItem.getAmount(), rewardItem.getType());
                        }
                    });
                }
                else{
                    GADRewardedAdsManager.RequestRewardedSurvey();
                }
            }
        });
    }

    /**
     * Whether the survey has been loaded
     */
    public static boolean IsSurveyReadyToPlay(){
        return mIsRewardedSurveyLoaded;
    }

    /**
     * fetch network class name of surveys
     */
    public static String GetSurveyNetWorkName(){
        return rewardedSurveyNetworkName;
    }


    /**
     * callback to native code when survey has been loaded
     */
    private static void RewardedSurveyLoadedCallBack(){

        CYWActivity _context = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeRewardedSurveyLoadedCallBack();
            }
        });
    }

    public static native void nativeRewardedSurveyLoadedCallBack();

    /**
     * debugger tool for mediation networks
     */
    public static void ShowDebugger(){
        CYWActivity _activity = (CYWActivity)CYWUtil.GetInstance().GetContext();
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The context is fetched again when the runnable runs.
                MediationTestSuite.launch(CYWUtil.GetInstance().GetContext());
            }
        });
    }
}
